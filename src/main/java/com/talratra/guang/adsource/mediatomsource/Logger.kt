/*
 * Static logcat wrappers for Java callers; null messages become empty strings while tags pass to
 * Log unchanged.
 */
package com.talratra.guang.adsource.mediatomsource

import android.util.Log

object Logger {
    @JvmStatic fun log(tag: String?, msg: String?) { Log.i(tag, msg ?: "") }
    /**
     * Passes a null tag rather than a default one.
     */
    @JvmStatic fun log(msg: String?) = log(null, msg)
    @JvmStatic fun d(tag: String?, msg: String?) { Log.d(tag, msg ?: "") }
    @JvmStatic fun debug(tag: String?, msg: String?) = d(tag, msg)
    @JvmStatic fun info(tag: String?, msg: String?) = log(tag, msg)
    @JvmStatic fun warn(tag: String?, msg: String?) { Log.w(tag, msg ?: "") }
    @JvmStatic fun error(tag: String?, msg: String?) { Log.e(tag, msg ?: "") }
    @JvmStatic fun e(tag: String?, msg: String?) = error(tag, msg)
}
