package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

/** The native (self-rendered) ad settings of a config entry, kept as the server sent them. */
data class NativeConfig(val json: String) {
    companion object {
        fun parse(obj: JSONObject?): NativeConfig? = obj?.let { NativeConfig(it.toString()) }
    }
}
