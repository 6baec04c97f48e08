/*
 * Each payload decodes with defaults for absent fields and offers small getters or validity
 * checks. ColdStartPopManager keeps one embed-game payload in a single shared instance until it is
 * replaced or set to null.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

// 首页弹窗的数据（GameApi 的应答）

@Serializable
data class EmbedGameWinningIdeaInfo(
    val isMultiGameStyle: Boolean = false,
    val isForceEnterGame: Boolean = false,
    val gameList: List<ProductInfo> = emptyList(),
) {
    /**
     * Valid only when at least one game is listed; the two style flags play no part.
     */
    fun isValid() = gameList.isNotEmpty()
}

@Serializable
data class CplGameGuideInfo(val title: String = "", val moreText: String = "", val gameList: List<ProductItem> = emptyList())

@Serializable
data class SignUpPopInfo(val jumpType: Int = 0, val show: Boolean = false, val imageUrl: String = "") {
    fun shouldShow() = show
}

@Serializable
data class WelfareCenterInfo(private val imageUrl: String = "", val show: Boolean = false) {
    fun imageUrl() = imageUrl
    fun shouldShow() = show
}

@Serializable
data class WelfareCenterState(private val opened: Boolean = false, private val remainMillis: Long = 0L) {
    fun isOpened() = opened
    fun remainMillis() = remainMillis
    /**
     * Valid when opened, or while time remains; opened false with remainMillis 0 is invalid.
     */
    fun isValid() = opened || remainMillis > 0
}

/** 冷启动时的弹窗数据，由拿到它的一方放入 */
class ColdStartPopManager private constructor() {
    private var popData: EmbedGameWinningIdeaInfo? = null

    fun getPopData() = popData

    fun setPopData(data: EmbedGameWinningIdeaInfo?) {
        popData = data
    }

    companion object {
        /**
         * Created eagerly with the companion, so getInstance always returns this one object.
         */
        private val instance = ColdStartPopManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
