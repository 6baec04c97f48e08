package com.talratra.guang.adsource.mediatomsource

import android.util.Log
import org.json.JSONObject

object AdLogger {
    private const val TAG = "AdLogger"
    fun log(msg: String) { Log.i(TAG, msg) }
    fun debug(msg: String) { Log.d(TAG, msg) }
    fun reportEvent(event: String) = log(event)
    fun newEvent(name: String) = EventBuilder(name)

    class EventBuilder(private val name: String) {
        private val props = JSONObject()
        fun put(key: String, value: Any?) = apply { props.put(key, value) }
        fun putString(key: String, value: String?) = put(key, value)
        fun putInt(key: String, value: Int) = put(key, value)
        fun putLong(key: String, value: Long) = put(key, value)
        fun send() = reportEvent("$name $props")
    }
}
