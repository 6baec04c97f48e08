/*
 * Serializable model of a paged banner response; every field has a default, so missing JSON keys
 * decode as zeros and an empty record list.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class BannerPageResponse(
    val page:PageData = PageData()
) {
    @Serializable
    data class PageData(
        val current: Int = 0,   // 当前页码
        val size: Int = 0,      // 每页数量
        val total: Int = 0,     // 总数量
        val pages: Int = 0,     // 总页数
        val records: List<BannerData> = emptyList() // 记录列表
    )
}
