package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class GameConfig(
    val sourceId: String,           // ID
    val sourceType: String,                // 渠道商ID
    var config: SourceConfig? = null       // 配置详情
) {

    companion object {
        fun createSimple(adSource: String, adsourceType: String): GameConfig {
            return GameConfig(adSource, adsourceType, null)
        }

        fun createWithConfig(adSource: String, adsourceType: String, url: String): GameConfig {
            val config = GameConfig(adSource, adsourceType, null)
            config.config = SourceConfig(
                title = adSource,
                weight = 0.1, // 默认权重
                rank = 2, // 默认广告类型
                type = StringDecoder.decode(""),
                ratio = 5.0,
                icon = adsourceType,
                url = url
            )
            return config
        }

    }

    data class VipInfo(
        var remainFreeAdTime: Long = 0L,
        var isVip: Boolean = false,
        var leftTime: Long = 0L,
        var vipType: Int = 0
    ) {
        companion object {
            fun parse(json: JSONObject?): VipInfo? {
                if (json == null) return null

                val remainFreeAdTime: Long = json.optLong(StringDecoder.decode(""), 0L)
                val vipi = json.optBoolean(StringDecoder.decode(""), false)
                val leftTime = json.optLong(StringDecoder.decode(""), 0L)
                val vipType = json.optInt(StringDecoder.decode(""), 0)
                return VipInfo(remainFreeAdTime, vipi, leftTime, vipType)
            }
        }

        object VipTypes {
            const val TYPE_0 =0
            const val TYPE_1 =1
            const val TYPE_2 =2
        }
    }

    /**
     * 获取配置类型
     */
    fun getConfigType(): Int {
        return config?.rank?:2
    }

    fun getVipInfo(): VipInfo {
        return config?.vipInfo?:VipInfo()
    }

    data class SourceConfig(
        val index: Int = -1,
        val title: String = "",
        val positions: List<SourcePosition> = emptyList(),
        val weight: Double,
        val url: String = "",
        val cover: String = "",
        val subtitle: String = "",
        val icon: String = "",
        val description: String = "",
        val ratio: Double = 0.0,
        val type: String = "",
        val adSlot: String = "",
        val displayType: Int = 0,
        val insertAdInterval: Int = 0,
        val isEnabled: Boolean = false,
        val isAutoPlay: Boolean = false,
        val isMuted: Boolean = false,
        val maxCount: Int = 0,
        val rank: Int = 2,
        val isSkippable: Boolean = false,
        val isClosable: Boolean = false,
        val bidConfig: CheckpointTask = CheckpointTask(),
        val cacheConfig: RewardConfig = RewardConfig(),
        val extraInfo: ConfigBundle.TaskItem? = null,
        val rankInfo: RankInfo? = null,
        val delay: Double = 0.0,
        val tag: String = "",
        val isPreload: Boolean = false,
        val timeoutMs: Long = 180000,
        val expireMs: Long = 0L,
        val isVip: Boolean = false,
        val extra: String = "",
        val vipInfo: VipInfo? = null,
        val isPinned: Boolean = false,
        val isHidden: Boolean = false,
        val adParams: TaskConfig = TaskConfig(),
        val version: Int = 0
    ) {
        val isVersionOne: Boolean
            get() = displayType == 1

        val decodedUrl: String
            get() {
                return url.decryptString(mapOf(StringDecoder.decode("") to StringDecoder.decode("")))
            }

        companion object {
            /**
             * 从JSON对象解析SourceConfig
             */
            fun parse(json: JSONObject?): SourceConfig? {
                if (json == null) return null
                val title = json.optString(StringDecoder.decode(""), "")
                val index = json.optInt(StringDecoder.decode(""), -1)
                val weight = json.optDouble(StringDecoder.decode(""), 0.5)
                val url = json.optString(StringDecoder.decode(""), "")
                val cover = json.optString(StringDecoder.decode(""), "")
                val subtitle = json.optString(StringDecoder.decode(""), "")
                val icon = json.optString(StringDecoder.decode(""), "")
                val description = json.optString(StringDecoder.decode(""), "")
                // 处理 positions 数组
                val positions = mutableListOf<SourcePosition>()
                val positionsArray = json.optJSONArray(StringDecoder.decode(""))
                if (positionsArray != null && positionsArray.length() > 0) {
                    for (i in 0 until positionsArray.length()) {
                        val posJson = positionsArray.optJSONObject(i)
                        SourcePosition.parse(posJson)?.let { positions.add(it) }
                    }
                }

                val ratio = json.optDouble(StringDecoder.decode(""), 0.0)
                val type = json.optString(StringDecoder.decode(""), "")
                val adSlot = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), "")
                val displayType = json.optInt(StringDecoder.decode(""), 0)
                val count = json.optInt(StringDecoder.decode(""), 0)
                val enabled = json.optBoolean(StringDecoder.decode(""), false)
                val autoPlay = json.optBoolean(StringDecoder.decode(""), false)
                val muted = json.optBoolean(StringDecoder.decode(""), false)
                val maxCount = json.optInt(StringDecoder.decode(""), 0)
                val rank = json.optInt(StringDecoder.decode(""), 2)
                val skippable = json.optBoolean(StringDecoder.decode(""), false)
                val closable = json.optBoolean(StringDecoder.decode(""), false)
                // 同一个值同时用于解析 bidConfig 和 cacheConfig
                val parseType = json.optInt(StringDecoder.decode(""), 0)
                val bidConfig = parseType.let {
                    CheckpointTask.fromJson(json.optJSONObject(StringDecoder.decode("")),it)
                }?: CheckpointTask()
                val cacheConfig = parseType.let {
                    RewardConfig.fromJson(json.optJSONObject(StringDecoder.decode("")),it)
                }?: RewardConfig()
                val extraInfo = json.optJSONObject(StringDecoder.decode(""))?.let { extraJson ->
                    ConfigBundle.TaskItem(
                        extraJson.optInt(StringDecoder.decode(""), -1),
                        extraJson.optString(StringDecoder.decode(""), ""),
                        extraJson.optString(StringDecoder.decode(""), "")
                    )
                }
                val rankInfo = RankInfo.parse(json.optJSONObject(StringDecoder.decode("")))

                val delay = json.optDouble(StringDecoder.decode(""), 0.0)
                val tag = if(json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""),"")
                val preload = json.optBoolean(StringDecoder.decode(""), false)
                val timeoutMs = json.optLong(StringDecoder.decode(""), 180000)
                val expireMs = json.optLong(StringDecoder.decode(""), 0)
                val vip = json.optBoolean(StringDecoder.decode(""), false)
                val extra = json.optString(StringDecoder.decode(""), "")
                val vipInfo = json.optJSONObject(StringDecoder.decode(""))?.let { VipInfo.parse(it) }
                val pinned = json.optBoolean(StringDecoder.decode(""), false)
                val hidden = json.optBoolean(StringDecoder.decode(""), false)
                var adParams =
                    TaskConfig.parse(json.optJSONObject(StringDecoder.decode("")))
                        ?: TaskConfig()
                val version = json.optInt(StringDecoder.decode(""), 0)

                return SourceConfig(
                    index = index,
                    title = title,
                    positions = positions,
                    weight = weight,
                    url = url,
                    cover = cover,
                    subtitle = subtitle,
                    icon = icon,
                    description = description,
                    ratio = ratio,
                    type = type,
                    adSlot = adSlot,
                    displayType = displayType,
                    insertAdInterval = count,
                    isEnabled = enabled,
                    isAutoPlay = autoPlay,
                    isMuted = muted,
                    maxCount = maxCount,
                    rank = rank,
                    isSkippable = skippable,
                    isClosable = closable,
                    bidConfig = bidConfig,
                    cacheConfig = cacheConfig,
                    extraInfo = extraInfo,
                    rankInfo = rankInfo,
                    delay = delay,
                    tag = tag,
                    isPreload = preload,
                    timeoutMs = timeoutMs,
                    expireMs = expireMs,
                    isVip = vip,
                    extra = extra,
                    vipInfo = vipInfo,
                    isPinned = pinned,
                    isHidden = hidden,
                    adParams = adParams,
                    version = version
                )
            }
        }
    }

    data class SourcePosition(
        val cpPosition: String,
        val wzPosition: String
    ) {
        companion object {
            /**
             * 从JSON对象解析SourcePosition
             */
            fun parse(json: JSONObject?): SourcePosition? {
                if (json == null) return null

                val cpPosition = json.optString(StringDecoder.decode(""), "")
                val wzPosition = json.optString(StringDecoder.decode(""), "")

                return SourcePosition(cpPosition, wzPosition)
            }
        }
    }

    /**
     * RankInfo 类用于存储排行信息
     */
    data class RankInfo(
        val activeStatus: Int = 0,                              // 活动状态
        val currentRank: Int = 0,                               // 当前排名
        val rankOffset: Int = 0,                                 // 排名偏移
        val endActivityReward: String = "",                       // 玩家奖励名称
        val showEndActivityWindow: Boolean = false,                  // 是否展示过
        val rankListRespList: List<RankItem> = emptyList()          // 排名列表
    ) {
        val isActive: Boolean
            get() = activeStatus == 2

        val isNotStarted: Boolean
            get() = activeStatus == 0

        val isOngoing: Boolean
            get() = activeStatus == 1

        companion object {
            /**
             * 从 JSON 对象解析 RankInfo
             */
            fun parse(json: JSONObject?): RankInfo? {
                json ?: return null

                val activeStatus: Int = json.optInt(StringDecoder.decode(""), 0)
                val currentRank: Int = json.optInt(StringDecoder.decode(""), 0)
                val rankOffset: Int = json.optInt(StringDecoder.decode(""), 0)
                val endActivityReward: String = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), "")
                val showEndActivityWindow: Boolean = json.optBoolean(StringDecoder.decode(""), false)
                val rankList: MutableList<RankItem> = mutableListOf()
                val rankListJson = json.optJSONArray(StringDecoder.decode(""))
                if (rankListJson != null && rankListJson.length() > 0) {
                    for (i in 0 until rankListJson.length()) {
                        val rankItemJson = rankListJson.optJSONObject(i)
                        RankItem.parse(rankItemJson)?.let {
                            rankList.add(it)
                        }
                    }
                }

                return RankInfo(
                    activeStatus = activeStatus,
                    currentRank = currentRank,
                    rankOffset = rankOffset,
                    endActivityReward = endActivityReward,
                    showEndActivityWindow = showEndActivityWindow,
                    rankListRespList = rankList
                )
            }
        }

        data class RankItem(
            val checkpoint: Int = 0,
            val headPortrait: String = "",
            val nickName: String = "",
            val rank: Int = 0,
            val userSelf: Boolean = false
        ) {
            companion object {
                /**
                 * 从 JSON 对象解析 RankItem
                 */
                fun parse(json: JSONObject?): RankItem? {
                    json ?: return null

                    val checkpoint = json.optInt(StringDecoder.decode(""), 0)
                    val headPortrait = if(json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), "")
                    val nickName = if(!json.isNull(StringDecoder.decode(""))) json.optString(StringDecoder.decode(""), "") else ""
                    val rank = json.optInt(StringDecoder.decode(""), 0)
                    val userSelf = json.optBoolean(StringDecoder.decode(""), false)

                    return RankItem(
                        checkpoint = checkpoint,
                        headPortrait = headPortrait,
                        nickName = nickName,
                        rank = rank,
                        userSelf = userSelf
                    )
                }
            }
        }

    }
}

fun String.decryptString(replacements: Map<String, String>): String =
    replacements.entries.fold(this) { s, (k, v) -> if (k.isEmpty()) s else s.replace(k, v) }
