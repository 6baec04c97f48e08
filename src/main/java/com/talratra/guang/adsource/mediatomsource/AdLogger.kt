/*
 * Writes info and debug lines to Logcat under one fixed tag.
 */
package com.talratra.guang.adsource.mediatomsource

import android.util.Log

object AdLogger {
    private const val TAG = "AdLogger"
    fun log(msg: String) { Log.i(TAG, msg) }
    fun debug(msg: String) { Log.d(TAG, msg) }
}
