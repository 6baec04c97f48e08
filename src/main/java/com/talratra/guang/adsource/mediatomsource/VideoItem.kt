package com.talratra.guang.adsource.mediatomsource

import com.daltatix.yhyyb.bean.GameV2Bean
import kotlinx.serialization.Serializable

@Serializable
data class VideoItem(
    val videoId: Long = 0,
    val itemId: Int = 0,
    val title: String = "",
    val description: String = "",
    val coverUrl: String = "",
    val videoUrl: String = "",
    var likeCount: Int = 0,
    var isLiked: Boolean = false,
    val gameBean: GameV2Bean? = null,
) {
    fun toggleLike() {
        likeCount += if (isLiked) -1 else 1
        isLiked = !isLiked
    }
}
