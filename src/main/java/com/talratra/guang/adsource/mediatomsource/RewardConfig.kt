/*
 * Builds an immutable reward snapshot from a JSON object, holding progress counts, sign-in state,
 * coin amounts and an optional nested task and checkpoint. Each level's fromJson returns null for
 * null input and otherwise reads fields with opt accessors, so missing or mistyped fields fall
 * back to the constructor defaults instead of throwing. The top-level parser hands nested objects
 * to Task.fromJson and Checkpoint.fromJson, and Task hands its reward on to TaskReward.fromJson.
 * An absent nested object leaves that field null.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class RewardConfig(
    val current: Int = 0,
    val total: Int = 0,
    val signed: Boolean = false,
    val dailyCoins: Int = 0,
    val extraCoins: Int = 0,
    val dayNumber: Int = 0,
    val task: Task? = null,
    val checkpoint: Checkpoint? = null
) {
    companion object {
        /**
         * dayNumber is never read from the JSON; it is taken from the caller and stored unchanged.
         */
        fun fromJson(json: JSONObject?, dayNumber: Int): RewardConfig? {
            if (json == null) return null
            return RewardConfig(
                current = json.optInt(StringDecoder.decode(""), 0),
                total = json.optInt(StringDecoder.decode(""), 0),
                signed = json.optBoolean(StringDecoder.decode(""), false),
                dailyCoins = json.optInt(StringDecoder.decode(""), 0),
                extraCoins = json.optInt(StringDecoder.decode(""), 0),
                dayNumber = dayNumber,
                task = json.optJSONObject(StringDecoder.decode(""))?.let { Task.fromJson(it) },
                checkpoint = json.optJSONObject(StringDecoder.decode(""))?.let { Checkpoint.fromJson(it) }
            )
        }
    }

    /**
     * When absent, id falls back to -1 while every other numeric field defaults to 0.
     */
    data class Task(
        val id: Long = -1L,
        val cashAmount: Double = 0.0,
        val type: Int = 0,
        val count: Int = 0,
        val total: Int = 0,
        val name: String = "",
        val reward: TaskReward? = null
    ) {
        /**
         * Both flags test the raw type code, so any other value, including the default 0, leaves
         * both false.
         */
        val isTypeTwo: Boolean get() = type == 2
        val isTypeThree: Boolean get() = type == 3

        companion object {
            fun fromJson(json: JSONObject?): Task? {
                if (json == null) return null
                // An explicit JSON null for the name becomes an empty string, rather than the text
                // "null" that optString would otherwise return.
                return Task(
                    id = json.optLong(StringDecoder.decode(""), -1),
                    cashAmount = json.optDouble(StringDecoder.decode(""), 0.0),
                    type = json.optInt(StringDecoder.decode(""), 0),
                    count = json.optInt(StringDecoder.decode(""), 0),
                    total = json.optInt(StringDecoder.decode(""), 0),
                    name = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                    reward = json.optJSONObject(StringDecoder.decode(""))?.let { TaskReward.fromJson(it) }
                )
            }
        }

        data class TaskReward(
            val id: Long = -1L,
            val cashAmount: Double = 0.0,
            val redBagAmount: Int = 0
        ) {
            companion object {
                fun fromJson(json: JSONObject?): TaskReward? {
                    if (json == null) return null
                    return TaskReward(
                        id = json.optLong(StringDecoder.decode(""), -1),
                        cashAmount = json.optDouble(StringDecoder.decode(""), 0.0),
                        redBagAmount = json.optInt(StringDecoder.decode(""), 0)
                    )
                }
            }
        }
    }

    data class Checkpoint(
        val checkpoint: Int = 0,
        val first: Int = 0,
        val taskName: String = "",
        val taskReward: Int = 0,
        val taskRewardStr: String = ""
    ) {
        /**
         * Only a first value of exactly 1 counts; 0, 2 or a missing field all give false.
         */
        val isFirst: Boolean get() = first == 1

        companion object {
            fun fromJson(json: JSONObject?): Checkpoint? {
                if (json == null) return null
                // Both string fields treat an explicit JSON null the same way as Task.name,
                // turning it into an empty string.
                return Checkpoint(
                    checkpoint = json.optInt(StringDecoder.decode(""), 0),
                    first = json.optInt(StringDecoder.decode(""), 0),
                    taskName = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                    taskReward = json.optInt(StringDecoder.decode(""), 0),
                    taskRewardStr = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), "")
                )
            }
        }
    }
}
