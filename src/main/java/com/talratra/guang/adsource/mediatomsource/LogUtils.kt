/*
 * Level-based logcat helpers routed through Log.println; a null tag falls back to LogUtils and a
 * null message is logged as empty text.
 */
package com.talratra.guang.adsource.mediatomsource

import android.util.Log

object LogUtils {
    private const val TAG = "LogUtils"
    /**
     * Reports the tracker's debug mode; the logging calls here do not consult it.
     */
    @JvmStatic fun isDebug() = ActivityTracker.isDebugMode()
    @JvmStatic fun logi(tag: String?, msg: String?) = logWithLevel(tag, msg, Log.INFO)
    @JvmStatic fun logd(tag: String?, msg: String?) = logWithLevel(tag, msg, Log.DEBUG)
    @JvmStatic fun logw(tag: String?, msg: String?) = logWithLevel(tag, msg, Log.WARN)
    @JvmStatic fun logWithLevel(tag: String?, msg: String?, level: Int) { Log.println(level, tag ?: TAG, msg ?: "") }
    fun printLog(msg: String) = logd(TAG, msg)
    fun printError(msg: String) = logWithLevel(TAG, msg, Log.ERROR)
}
