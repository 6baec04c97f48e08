/*
 * Turns one JSONObject into an AssetItem by reading eight fields with the org.json opt getters,
 * each key from StringDecoder.decode. Null input gives null. Every absent or unconvertible field
 * takes the same default as the constructor, so an object with none of the keys yields
 * AssetItem().
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class AssetItem(
    val id: Long = -1L,
    val expireTime: Long = 0,
    val leftDays: Int = 0,
    val name: String = "",
    val number: Int = 0,
    val unit: String = "",
    val usedNumber: Int = 0,
    val value: Int = 0,
) {
    companion object AssetItemParser {
        fun parse(json: JSONObject?): AssetItem? {
            json ?: return null
            // Only id defaults to -1 rather than 0, so a missing id can be told apart from an id
            // of zero.
            val id: Long = json.optLong(StringDecoder.decode(""), -1L)
            val expireTime: Long = json.optLong(StringDecoder.decode(""), 0L)
            val leftDays: Int = json.optInt(StringDecoder.decode(""), 0)
            val name: String = json.optString(StringDecoder.decode(""), "")
            val number: Int = json.optInt(StringDecoder.decode(""), 0)
            val unit: String = json.optString(StringDecoder.decode(""), "")
            val usedNumber: Int = json.optInt(StringDecoder.decode(""), 0)
            val value: Int = json.optInt(StringDecoder.decode(""), 0)
            return AssetItem(
                id = id,
                expireTime = expireTime,
                leftDays = leftDays,
                name = name,
                number = number,
                unit = unit,
                usedNumber = usedNumber,
                value = value,
            )
        }
    }
}
