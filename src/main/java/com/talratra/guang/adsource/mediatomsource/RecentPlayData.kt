/*
 * Serializable holder for the recent-play product list, empty when absent.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class RecentPlayData(
    val recentPlayVOList: List<ProductItem> = emptyList()  // 最近播放列表
)
