/*
 * Holds one checkpoint reward task's progress and reward values, built from a server JSON object
 * by the Parser companion. fromJson reads each field under its own key with a typed fallback, so a
 * missing or wrongly typed entry becomes zero, false or empty text instead of failing. The caller
 * supplies taskPlanOffset, which is never read from the JSON. The instance is immutable, so a
 * refresh means parsing again into a new object.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class CheckpointTask(

    /**
     * 当前正在执行的任务名
     */
    val currentTaskName: String = "",

    /**
     * 游戏类型
     */
    val gameType: Int = 0,

    /**
     * 已经领取过红包的关数
     */
    val maxCheckpoint: Int = 0,

    /**
     * 是否新用户任务
     */
    val newUserTask: Boolean = false,

    /**
     * 下个可以领取红包的关数
     */
    val nextCheckpoint: Int = 0,

    /**
     * 下个任务名
     */
    val nextTaskName: String = "",

    /**
     * 奖励描述
     */
    val nextTaskRewardStr: String = "",

    /**
     * 任务可提现的奖励
     */
    val nextTaskReward: Double = 0.0,

    /**
     * 玩过最大关数
     */
    val lastCheckpoint: Int = 0,

    /**
     * 当前红包余额
     */
    val redBagBalance: Double = 0.0,

    /**
     * 任务展示周期类型
     */
    val showTimeType: Int = 0,

    /**
     * 展示的关数
     */
    val showCheckpoint: Int = 0,

    /**
     * 已经完成的红包数量
     */
    val finishedRewardCount: Int = 0,

    /**
     * 是否完成其他任务了
     */
    val hasFinishedTask: Boolean = false,

    /**
     * 完成这个任务的奖励
     */
    val thisTaskReward: Double = 0.0,

    /**
     * 所有任务奖励是否领取完
     */
    val hasFinishedAllTask: Boolean = false,

    /**
     * 任务计划偏移，由解析时传入
     */
    val taskPlanOffset: Int = 0,
) {

    fun isNewUserTask(): Boolean = newUserTask

    /**
     * The parser never checks any Int field against these constants, so gameType and the other Int
     * fields keep whatever the JSON holds.
     */
    object TaskType {

        const val TYPE_1: Int = 1
        const val TYPE_2: Int = 2
        const val TYPE_3: Int = 3
    }

    companion object Parser {

        /**
         * 从 JSON 解析任务数据，json 为 null 时返回 null
         */
        fun fromJson(
            json: JSONObject?, taskPlanOffset: Int
        ): CheckpointTask? {
            // A null object gives a null task rather than an all-default one, so callers can tell
            // no data from zero progress.
            if (json == null) {
                return null
            }
            // isNull is true both for an absent key and for JSON null, so either case gives empty
            // text, never the literal text of null.
            val currentTaskName = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), "")
            // optInt coerces numeric strings and truncates fractions, so 3.9 becomes 3, and
            // anything unreadable becomes 0.
            val gameType = json.optInt(StringDecoder.decode(""), 0)
            val maxCheckpoint = json.optInt(StringDecoder.decode(""), 0)
            val newUserTask = json.optBoolean(StringDecoder.decode(""), false)
            val nextCheckpoint = json.optInt(StringDecoder.decode(""), 0)
            val nextTaskName = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(
                StringDecoder.decode(""), ""
            )
            val nextTaskRewardStr = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(
                StringDecoder.decode(""), ""
            )
            // Reward amounts stay as Double with a fallback of 0.0, so a missing reward looks the
            // same as a zero reward.
            val nextTaskReward = json.optDouble(StringDecoder.decode(""), 0.0)
            val lastCheckpoint = json.optInt(StringDecoder.decode(""), 0)
            val redBagBalance = json.optDouble(StringDecoder.decode(""), 0.0)
            val showTimeType = json.optInt(StringDecoder.decode(""), 0)
            val showCheckpoint = json.optInt(StringDecoder.decode(""), 0)
            val finishedRewardCount = json.optInt(StringDecoder.decode(""), 0)
            val hasFinishedTask = json.optBoolean(StringDecoder.decode(""), false)
            val thisTaskReward = json.optDouble(StringDecoder.decode(""), 0.0)
            val hasFinishedAllTask = json.optBoolean(StringDecoder.decode(""), false)

            // Arguments are passed by position, so reordering the constructor's same-typed
            // parameters would silently swap values.
            return CheckpointTask(
                currentTaskName,
                gameType,
                maxCheckpoint,
                newUserTask,
                nextCheckpoint,
                nextTaskName,
                nextTaskRewardStr,
                nextTaskReward,
                lastCheckpoint,
                redBagBalance,
                showTimeType,
                showCheckpoint,
                finishedRewardCount,
                hasFinishedTask,
                thisTaskReward,
                hasFinishedAllTask,
                taskPlanOffset,
            )
        }
    }
}
