/*
 * Models a reward payload parsed from JSON: a top-level duration, title and status, plus up to
 * four optional nested rewards for cash, props, score and coins. Each type builds itself through
 * its companion fromJson, which returns null for a null JSONObject and otherwise fills missing
 * keys with the constructor defaults. The outer fromJson hands each nested object to the matching
 * nested fromJson, so an absent sub-reward simply stays null. isActive is true only for status 1.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

/**
 * 奖励信息数据类
 * 包含各种类型的奖励信息，包括现金、道具、积分和金币奖励
 */
data class RewardInfo(
    val duration: Long = 0L, // 时长
    val title: String = "", // 标题
    val cashReward: CashReward? = null, // 现金奖励
    val status: Int = 0, // 状态：1-活动中
    val propsReward: PropsReward? = null, // 道具奖励
    val scoreReward: ScoreReward? = null, // 积分奖励
    val coinReward: CoinReward? = null // 金币奖励
) {
    /**
     * 是否活动中
     */
    val isActive: Boolean
        get() = status == 1

    companion object {
        /**
         * 从JSONObject创建RewardInfo对象
         */
        fun fromJson(json: JSONObject?): RewardInfo? {
            // Null input yields null, not an empty RewardInfo.
            if (json == null) return null
            
            val duration = json.optLong(StringDecoder.decode(""), 0L)
            // optJSONObject gives null when the key is absent or holds a non-object value, so the
            // let block is skipped and cashReward stays null; the props, score and coin entries
            // below follow the same pattern.
            val cashReward = json.optJSONObject(StringDecoder.decode(""))?.let { CashReward.fromJson(it) }
            val status = json.optInt(StringDecoder.decode(""), 0)
            val propsReward = json.optJSONObject(StringDecoder.decode(""))?.let { PropsReward.fromJson(it) }
            val scoreReward = json.optJSONObject(StringDecoder.decode(""))?.let { ScoreReward.fromJson(it) }
            val coinReward = json.optJSONObject(StringDecoder.decode(""))?.let { CoinReward.fromJson(it) }
            // A missing title becomes an empty string rather than null, matching the constructor
            // default.
            val title = json.optString(StringDecoder.decode(""), "")
            
            return RewardInfo(
                duration = duration,
                title = title,
                cashReward = cashReward,
                status = status,
                propsReward = propsReward,
                scoreReward = scoreReward,
                coinReward = coinReward
            )
        }
    }

    /**
     * Nested rewards are rendered through their own toString overrides, and a null sub-reward
     * appears as null.
     */
    override fun toString(): String {
        return "${StringDecoder.decode("")}$duration${StringDecoder.decode("")}$title${StringDecoder.decode("")}$cashReward${StringDecoder.decode("")}$status${StringDecoder.decode("")}$propsReward${StringDecoder.decode("")}$scoreReward${StringDecoder.decode("")}$coinReward)"
    }

    /**
     * 现金奖励
     */
    data class CashReward(
        val amount: Double = 0.0 // 现金奖励金额
    ) {
        companion object {
            /**
             * The amount is kept as a Double, unlike ScoreReward and CoinReward, which read
             * integer amounts with optInt.
             */
            fun fromJson(json: JSONObject?): CashReward? {
                if (json == null) return null
                return CashReward(
                    amount = json.optDouble(StringDecoder.decode(""), 0.0)
                )
            }
        }

        override fun toString(): String {
            return "${StringDecoder.decode("")}$amount)"
        }
    }

    /**
     * 道具奖励
     */
    data class PropsReward(
        val propsExpireTime: Long = 0L, // 道具有效时长
        val propsName: String = "", // 道具名称
        val propsNum: Int = 0 // 道具数量
    ) {
        companion object {
            fun fromJson(json: JSONObject?): PropsReward? {
                if (json == null) return null
                // Each of the three fields defaults independently, so a partial object can give,
                // e.g., a named prop with propsNum 0.
                return PropsReward(
                    propsExpireTime = json.optLong(StringDecoder.decode(""), 0L),
                    propsName = json.optString(StringDecoder.decode(""), ""),
                    propsNum = json.optInt(StringDecoder.decode(""), 0)
                )
            }
        }

        override fun toString(): String {
            return "${StringDecoder.decode("")}$propsExpireTime${StringDecoder.decode("")}$propsName${StringDecoder.decode("")}$propsNum)"
        }
    }

    /**
     * 积分奖励
     */
    data class ScoreReward(
        val amount: Int = 0 // 积分奖励数量
    ) {
        companion object {
            fun fromJson(json: JSONObject?): ScoreReward? {
                if (json == null) return null
                // A missing or non-numeric amount falls back to 0.
                return ScoreReward(
                    amount = json.optInt(StringDecoder.decode(""), 0)
                )
            }
        }

        override fun toString(): String {
            return "${StringDecoder.decode("")}$amount)"
        }
    }

    /**
     * 金币奖励
     */
    data class CoinReward(
        val amount: Int = 0 // 金币奖励
    ) {
        companion object {
            fun fromJson(json: JSONObject?): CoinReward? {
                if (json == null) return null
                return CoinReward(
                    amount = json.optInt(StringDecoder.decode(""), 0)
                )
            }
        }

        override fun toString(): String {
            return "${StringDecoder.decode("")}$amount)"
        }
    }
}
