/*
 * Holds the app, channel, device, tag and upload URL settings for the blank-screen check, all read
 * from JSON.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class ScreenCheckConfig(
    val appId: String = "",
    val channelId: String = "",
    val deviceId: String = "",
    val tag: String = "",
    val uploadUrl: String = ""
) {
    companion object {
        fun fromJson(json: JSONObject?): ScreenCheckConfig? {
            // Null JSON gives null; each absent field becomes an empty string.
            if (json == null) return null
            return ScreenCheckConfig(
                json.optString(StringDecoder.decode(""), ""),
                json.optString(StringDecoder.decode(""), ""),
                json.optString(StringDecoder.decode(""), ""),
                json.optString(StringDecoder.decode(""), ""),
                json.optString(StringDecoder.decode(""), "")
            )
        }
    }
}
