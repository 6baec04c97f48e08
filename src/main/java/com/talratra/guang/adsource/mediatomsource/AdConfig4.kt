/*
 * Builds an AdConfig4 from a JSONObject by reading five keys, each name produced by
 * StringDecoder.decode. The three nested objects go to the parsers of RewardInfo2.AmountInfo,
 * RewardInfo2.RedBagInfo and the inner RewardInfo. A null input yields null. Missing or mistyped
 * values fall back to defaults instead of throwing.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class AdConfig4(
    val source: RewardInfo2.AmountInfo?,
    val detail: RewardInfo2.RedBagInfo?,
    val priority: Int,
    val label: String,
    val reward: RewardInfo?
) {
    companion object AdConfigParser {
        fun parse(json: JSONObject?): AdConfig4? {
            json ?: return null
            // optJSONObject returns null when the key is absent or not an object, so source,
            // detail and reward can each be null while the outer AdConfig4 is still built.
            val source: RewardInfo2.AmountInfo? = RewardInfo2.AmountInfo.parse(
                json.optJSONObject(
                    StringDecoder.decode("")
                )
            )
            val detail: RewardInfo2.RedBagInfo? = RewardInfo2.RedBagInfo.parse(
                json.optJSONObject(
                    StringDecoder.decode("")
                )
            )
            // A priority of -1 marks an absent or non-numeric value, and a missing label becomes
            // an empty string.
            val priority: Int = json.optInt(StringDecoder.decode(""), -1)
            val label: String = json.optString(StringDecoder.decode(""), "")
            val reward: RewardInfo? = RewardInfo.RewardInfoParser.parse(
                json.optJSONObject(
                    StringDecoder.decode("")
                )
            )
            return AdConfig4(
                source = source,
                detail = detail,
                priority = priority,
                label = label,
                reward = reward,
            )
        }
    }

    data class RewardInfo(
        val hasVideoReward: Boolean = false,
        val taskRewardId: Long = -1L,
    ) {
        companion object RewardInfoParser {
            fun parse(json: JSONObject?): RewardInfo? {
                json ?: return null
                // These defaults equal the constructor defaults, so an object lacking both keys
                // parses to the same value as RewardInfo().
                val hasVideoReward: Boolean = json.optBoolean(StringDecoder.decode(""), false)
                val taskRewardId: Long = json.optLong(StringDecoder.decode(""), -1L)
                return RewardInfo(
                    hasVideoReward = hasVideoReward,
                    taskRewardId = taskRewardId,
                )
            }
        }
    }
}
