/*
 * All calls end in logcat output. Info-level calls pass through log(tag, msg), while debug, warn
 * and error write directly. put and remove only log text and store nothing.
 */
package com.talratra.guang.adsource.mediatomsource

import android.util.Log

/** The app's key-value log: messages and values go to logcat. */
object KeyValueStore {
    private const val TAG = "KeyValueStore"
    /**
     * These three properties all return this same object.
     */
    val instance get() = this
    val store get() = this
    val logger get() = this

    fun log(tag: String, msg: String) { Log.i(tag, msg) }
    fun log(msg: String) = log(TAG, msg)
    fun logMessage(msg: String) = log(msg)
    fun info(msg: String) = log(msg)
    fun logInfo(msg: String) = log(msg)
    fun record(msg: String) = log(msg)
    fun report(msg: String) = log(msg)
    fun track(msg: String) = log(msg)
    fun trackEvent(msg: String) = log(msg)
    fun logEvent(msg: String) = log(msg)
    fun logTouch(msg: String) = log(msg)
    fun markStage(stage: String) = log(stage)
    fun markStageWithData(stage: String, data: String) = log("$stage $data")
    /**
     * Prefixed with source id and type; for example, id 42 and type h5 log "42-h5 start".
     */
    fun logGame(msg: String, sourceId: String, sourceType: String) = log("$sourceId-$sourceType $msg")
    fun put(key: String, value: String) = log("$key=$value")
    /**
     * Removal logs the key with a leading minus, for example "-token".
     */
    fun remove(key: String) = log("-$key")
    fun debug(msg: String) { Log.d(TAG, msg) }
    fun logDebug(tag: String, msg: String) { Log.d(tag, msg) }
    fun warn(msg: String) { Log.w(TAG, msg) }
    fun logWarning(msg: String) = warn(msg)
    fun error(msg: String) { Log.e(TAG, msg) }
    fun e(msg: String) = error(msg)
    fun logError(msg: String) = error(msg)
}
