/*
 * Declares callbacks for messages, status, progress, closing, configuration-change flags with a
 * URL, and results, most carrying a String.
 */
package com.talratra.guang.adsource.mediatomsource

interface JsCallback2 {
    fun onMessage(msg: String)
    fun onStatus(status: Boolean, msg: String)
    fun onValue(progress: Double, msg: String)
    fun onClose()
    fun onConfigChanged(updateConfig: Boolean, updateState: Boolean, updateDialog: Boolean, restartApp: Boolean, url: String)
    fun onResult(success: Boolean, msg: String)

}
