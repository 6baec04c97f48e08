/*
 * Red-bag pass reward read from a JSON object. fromJson returns null for null input and uses 0,
 * 0.0 and false for missing fields.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class RedBagPassReward(
    val expireTime: Int = 0,
    val passRewardAmount: Double = 0.0,
    val showLimitTimePassReward: Boolean = false,
    val redBagTraceId: String = ""
) {
    companion object {
        fun fromJson(redPacketObj: JSONObject?): RedBagPassReward? {
            if (redPacketObj == null) return null
            // A JSON null trace id maps to an empty string instead of the text null.
            return RedBagPassReward(
                expireTime = redPacketObj.optInt(StringDecoder.decode(""), 0),
                passRewardAmount = redPacketObj.optDouble(StringDecoder.decode(""), 0.0),
                showLimitTimePassReward = redPacketObj.optBoolean(StringDecoder.decode(""), false),
                redBagTraceId = if (redPacketObj.isNull(StringDecoder.decode(""))) "" else redPacketObj.optString(
                    StringDecoder.decode(""), "")
            )
        }
    }
}
