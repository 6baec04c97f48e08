/*
 * Writes to android.util.Log under one tag: debug at debug level and log at info level, with log
 * also callable statically.
 */
package com.talratra.guang.adsource.mediatomsource

import android.util.Log

/** A game container's log. */
class GameLogger {
    fun debug(msg: String) { Log.d(TAG, msg) }
    fun log(msg: String) { Log.i(TAG, msg) }

    companion object {
        private const val TAG = "GameLogger"
        fun log(msg: String) { Log.i(TAG, msg) }
    }
}
