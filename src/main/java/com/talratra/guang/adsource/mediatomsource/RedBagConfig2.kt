/*
 * Builds a red-bag configuration from JSON and picks a random amount between the parsed minimum
 * and maximum while parsing. fromJson returns null for a null object. Missing numbers fall back to
 * 0.0, and missing or JSON-null text fields fall back to an empty string.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlin.random.Random

import org.json.JSONObject

data class RedBagConfig2(
    val redBagMin: Double = 0.0,
    val redBagName: String = "",
    val redBagPictureUrl: String = "",
    val regBagMax: Double = 0.0,
    val tag: String = "",
    val redBagRandom: Double = 0.0
) {
    companion object {
        fun fromJson(obj: JSONObject?): RedBagConfig2? {
            if (obj == null) return null
            val redBagMin = obj.optDouble(StringDecoder.decode(""), 0.0)
            // isNull is checked first so that a JSON null gives an empty string.
            val redBagName = if (obj.isNull(StringDecoder.decode(""))) {
                ""
            } else {
                obj.optString(StringDecoder.decode(""), "")
            }
            val redBagPictureUrl =
                if (obj.isNull(StringDecoder.decode(""))) {
                    ""
                } else {
                    obj.optString(StringDecoder.decode(""), "")
                }
            val red_tag =
                if (obj.isNull(StringDecoder.decode("")))
                    ""
                else
                    obj.optString(StringDecoder.decode(""), "")
            val regBagMax = obj.optDouble(StringDecoder.decode(""), 0.0)
            // 在最小值与最大值之间取一个随机金额
            val ranDouble = redBagMin + (regBagMax - redBagMin) * Random.Default.nextDouble()

            return RedBagConfig2(redBagMin, redBagName, redBagPictureUrl, regBagMax, red_tag, ranDouble)
        }
    }
}
