/*
 * Stringifies each JSON result in full and passes that text to the held handler's complete method,
 * leaving the payload unchanged.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import org.json.JSONObject

class DownloadFileCallback(val handler: JsCallbackHandler) : JsCallback {
    override fun callback(jsonObject: JSONObject) {
        handler.complete(jsonObject.toString())
    }
}
