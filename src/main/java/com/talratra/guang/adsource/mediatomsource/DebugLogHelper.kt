/*
 * Logs to Logcat. d and debug go to debug level under the caller's tag, and the message-only
 * methods log at info under this helper's own tag.
 */
package com.talratra.guang.adsource.mediatomsource

import android.util.Log

object DebugLogHelper {
    private const val TAG = "DebugLogHelper"
    /**
     * Returns the object itself, so callers written against a getInstance style keep working.
     */
    val instance get() = this
    val logger get() = Logger

    fun logInfo(tag: String, msg: String) { Log.i(tag, msg) }
    fun logDebug(tag: String, msg: String) { Log.d(tag, msg) }
    fun d(tag: String, msg: String) = logDebug(tag, msg)
    fun debug(tag: String, msg: String) = logDebug(tag, msg)
    fun log(msg: String) = logInfo(TAG, msg)
    fun logMessage(msg: String) = log(msg)
    fun logLifecycle(msg: String) = log(msg)
    fun logProcessState(msg: String) = log(msg)
    /**
     * Warnings and errors always use this helper's tag, not a caller's.
     */
    fun warn(msg: String) { Log.w(TAG, msg) }
    fun logError(msg: String) { Log.e(TAG, msg) }
}
