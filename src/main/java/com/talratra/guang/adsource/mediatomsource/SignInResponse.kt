/*
 * Builds a sign-in response from JSON: a list of reward items plus today's sign-in status. Each
 * level has its own parse, which returns null for a null object and uses the data class defaults
 * for missing fields. A reward item's nested reward falls back to a default SignReward, so that
 * field is never null.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class SignInResponse(
    val respList: List<RewardItem> = emptyList(),
    val todaySignInStatus: Int = 0
) : ListItem(6) {
    data class RewardItem(
        val signed: Boolean = false,
        val title: String = "",
        val reward: SignReward = SignReward()
    ) {
        companion object {
            fun parse(obj: JSONObject?): RewardItem? {
                obj ?: return null
                // The isNull check keeps a JSON null title empty. Without it, org.json's optString
                // would return the text "null". A missing or non-object reward becomes
                // SignReward().
                return RewardItem(
                    signed = obj.optBoolean(StringDecoder.decode(""), false),
                    title = if (obj.isNull(StringDecoder.decode(""))) "" else obj.optString(StringDecoder.decode(""), ""),
                    reward = SignReward.parse(obj.optJSONObject(StringDecoder.decode(""))) ?: SignReward()
                )
            }
        }
    }

    data class SignReward(
        val signRewardAmount: String = "",
        val statusDesc: String = "",
        val status: Int = 1
    ) {
        companion object {
            fun parse(obj: JSONObject?): SignReward? {
                obj ?: return null
                // Both strings become empty when null or absent. status falls back to 1, so a
                // reward with no status field reads as status 1.
                return SignReward(
                    signRewardAmount = if (obj.isNull(StringDecoder.decode(""))) "" else obj.optString(StringDecoder.decode(""), ""),
                    statusDesc = if (obj.isNull(StringDecoder.decode(""))) "" else obj.optString(StringDecoder.decode(""), ""),
                    status = obj.optInt(StringDecoder.decode(""), 1)
                )
            }
        }
    }

    companion object {
        fun parse(obj: JSONObject?): SignInResponse? {
            obj ?: return null
            // A missing array or an empty array both leave respList empty.
            val arr = obj.optJSONArray(StringDecoder.decode(""))
            val respList = mutableListOf<RewardItem>()
            if (arr != null && arr.length() > 0) {
                for (i in 0 until arr.length()) {
                    // Entries that are not JSON objects give null from optJSONObject and then from
                    // RewardItem.parse, so they are skipped. For example, a 3-element array
                    // holding one number yields 2 items.
                    RewardItem.parse(arr.optJSONObject(i))?.let { respList.add(it) }
                }
            }
            // todaySignInStatus defaults to 0 when absent or not numeric.
            return SignInResponse(
                respList = respList,
                todaySignInStatus = obj.optInt(StringDecoder.decode(""), 0)
            )
        }
    }
}
