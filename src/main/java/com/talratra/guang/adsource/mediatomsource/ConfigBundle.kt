/*
 * Turns a JSON object into an immutable configuration bundle of task items, flags and nested
 * reward, rank and cap sections. Parser.parse is the entry point. It reads the scalar fields and
 * builds TaskItem values inline. It hands each sub-object to the matching nested parse method, or
 * to fromJson or parse on other types, and passes the activity type to CheckpointTask and
 * RewardConfig. Every lookup uses an opt method, so a missing or mistyped field becomes a default
 * value instead of throwing. label is the only mutable property, and parse never sets it.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class ConfigBundle(
    val enabled: Boolean,
    val primaryItem: TaskItem,
    var label: String = "",
    val fallbackItem: TaskItem?,
    val secondaryItem: TaskItem?,
    val settings: CheckpointTask = CheckpointTask(),
    val extras: RewardConfig = RewardConfig(),
    val type: Int = 0,

    val balance: RedBagPassReward? = null,
    val rankInfo: RankInfo? = null,
    val maxAmountCap: MaxAmountCap? = null,
    val maxAmountLimit: MaxAmountLimit? = null,
    val maxAmountBound: MaxAmountBound? = null,
    val level: Int = 0,
    val rewardInfo: GameConfig.VipInfo? = null,
    val signInfo: TaskConfig.RankInfo? = null,
    val expireInfo: TaskConfig.TaskInfo? = null,
    val version: Int = 0,

    ) {
    /**
     * Returns a new default VipInfo when rewardInfo is null, so callers need no null check; that
     * default is not stored back.
     */
    fun getRewardInfoOrDefault(): GameConfig.VipInfo = rewardInfo ?: GameConfig.VipInfo()
    /**
     * Every field has a default of 0 or an empty string, so a partial JSON section still produces
     * a complete instance.
     */
    data class RankInfo(
        val activeStatus: Int = 0,
        val currentRank: Int = 0,
        val needPassCheckPoint: Int = 0,
        val nextReward: String = "",
        val rankOffset: Int = 0
    ) {
        companion object RankInfoParser {
            /**
             * Returns null only for a null object; any missing or non-numeric field falls back to
             * 0 through optInt.
             */
            fun parse(json: JSONObject?): RankInfo? {
                json ?: return null

                val activeStatus = json.optInt(StringDecoder.decode(""), 0)
                val currentRank = json.optInt(StringDecoder.decode(""), 0)
                val needPassCheckPoint = json.optInt(StringDecoder.decode(""), 0)
                // isNull is checked first so that an explicit JSON null always becomes an empty
                // string, whatever optString would return for it.
                val nextReward = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), "")
                val rankOffset = json.optInt(StringDecoder.decode(""), 0)

                return RankInfo(
                    activeStatus = activeStatus,
                    currentRank = currentRank,
                    needPassCheckPoint = needPassCheckPoint,
                    nextReward = nextReward,
                    rankOffset = rankOffset
                )
            }
        }
    }
    /**
     * When a section exists but some of its fields are missing, the parser fills in id -1 and
     * empty strings.
     */
    data class TaskItem(
        val id: Int,
        val taskValue: String,
        val taskKey: String
    )

    /**
     * maxAmount is kept as the raw string and is never converted to a number here.
     */
    data class MaxAmountCap(
        val maxAmount: String = ""
    ) {
        companion object MaxAmountCapParser {
            fun parse(json: JSONObject?): MaxAmountCap? {
                json ?: return null

                // A missing key gives an empty string, not null.
                val maxAmount = json.optString(StringDecoder.decode(""), "")

                return MaxAmountCap(maxAmount = maxAmount)
            }
        }
    }

    /**
     * Same shape and parsing rules as MaxAmountCap, read from a different section of the bundle.
     */
    data class MaxAmountLimit(
        val maxAmount: String = ""
    ) {
        companion object MaxAmountLimitParser {
            fun parse(json: JSONObject?): MaxAmountLimit? {
                json ?: return null

                val maxAmount = json.optString(StringDecoder.decode(""), "")

                return MaxAmountLimit(maxAmount = maxAmount)
            }
        }
    }


    /**
     * Same shape and parsing rules as MaxAmountCap and MaxAmountLimit.
     */
    data class MaxAmountBound(
        val maxAmount: String = ""
    ) {
        companion object MaxAmountBoundParser {
            fun parse(json: JSONObject?): MaxAmountBound? {
                json ?: return null

                val maxAmount = json.optString(StringDecoder.decode(""), "")

                return MaxAmountBound(maxAmount = maxAmount)
            }
        }
    }


    companion object Parser {
        /**
         * Returns null only for a null object. An empty object yields a bundle with enabled false,
         * primaryItem (-1, "", ""), type 0 and version 2.
         */
        fun parse(json: JSONObject?): ConfigBundle? {
            json ?: return null

            val enabled = json.optBoolean(StringDecoder.decode(""), false)
            // primaryItem is never null: an absent section gives the placeholder TaskItem(-1, "",
            // "").
            val primaryItem = json.optJSONObject(StringDecoder.decode(""))?.let {
                TaskItem(
                    it.optInt(StringDecoder.decode(""), -1),
                    it.optString(StringDecoder.decode(""), ""),
                    it.optString(StringDecoder.decode(""), "")
                )
            } ?: TaskItem(-1, "", "")

            // Unlike primaryItem, this stays null when its section is absent.
            val fallbackItem = json.optJSONObject(StringDecoder.decode(""))?.let {
                TaskItem(
                    it.optInt(StringDecoder.decode(""), -1),
                    it.optString(StringDecoder.decode(""), ""),
                    it.optString(StringDecoder.decode(""), "")
                )
            }

            val secondaryItem = json.optJSONObject(StringDecoder.decode(""))?.let {
                TaskItem(
                    it.optInt(StringDecoder.decode(""), -1),
                    it.optString(StringDecoder.decode(""), ""),
                    it.optString(StringDecoder.decode(""), "")
                )
            }

            // Read before settings and extras because both fromJson calls need it; the bundle
            // itself does not keep it.
            val activityType = json.optInt(StringDecoder.decode(""), 0)
            // Whenever fromJson returns null, a default CheckpointTask is used instead, so
            // settings is never null.
            val settings =
                CheckpointTask.fromJson(json.optJSONObject(StringDecoder.decode("")), activityType)
                    ?: CheckpointTask()
            val extras = RewardConfig.fromJson(json.optJSONObject(StringDecoder.decode("")), activityType) ?: RewardConfig()
            val hasType = json.optBoolean(StringDecoder.decode(""), false)
            // Example: hasType false with rawType 5 gives type 0, while hasType true with rawType
            // 5 gives 5.
            val rawType = json.optInt(StringDecoder.decode(""), 0)
            // 开关关闭时类型记为 0
            val type = if (hasType) rawType else 0

            val balance = RedBagPassReward.fromJson(json.optJSONObject(StringDecoder.decode("")))
            // The nested parsers return null for a null object, so any absent section leaves the
            // matching property null.
            val rankInfo = RankInfo.parse(json.optJSONObject(StringDecoder.decode("")))
            val maxAmountCap = MaxAmountCap.parse(json.optJSONObject(StringDecoder.decode("")))
            val maxAmountLimit = MaxAmountLimit.parse(json.optJSONObject(StringDecoder.decode("")))
            val maxAmountBound = MaxAmountBound.parse(json.optJSONObject(StringDecoder.decode("")))
            val level = json.optInt(StringDecoder.decode(""), 0)

            // VipInfo.parse runs only when the section exists, while signInfo and expireInfo pass
            // a possibly null object straight through.
            val rewardInfo = json.optJSONObject(StringDecoder.decode(""))?.let { GameConfig.VipInfo.parse(it) }
            val signInfo = TaskConfig.RankInfo.parse(json.optJSONObject(StringDecoder.decode("")))
            val expireInfo = TaskConfig.TaskInfo.parse(json.optJSONObject(StringDecoder.decode("")))
            // A missing version defaults to 2 here, but the constructor default is 0. A parsed
            // bundle and a directly built one therefore differ when no version is given.
            val version = json.optInt(StringDecoder.decode(""), 2)

            return ConfigBundle(
                enabled = enabled,
                primaryItem = primaryItem,
                fallbackItem = fallbackItem,
                secondaryItem = secondaryItem,
                settings = settings,
                extras = extras,
                type = type,
                balance = balance,
                rankInfo = rankInfo,
                maxAmountCap = maxAmountCap,
                maxAmountLimit = maxAmountLimit,
                maxAmountBound = maxAmountBound,
                level = level,
                rewardInfo = rewardInfo,
                signInfo = signInfo,
                expireInfo = expireInfo,
                version = version
            )
        }
    }
}
