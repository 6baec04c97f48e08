/*
 * Decodes one page of recommended guilds, defaulting to page 0 of 0 with no records.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class PageResult(val pageInfo: PageInfo = PageInfo()) {
    @Serializable
    data class PageInfo(val current: Int = 0, val pages: Int = 0, val records: List<RecommendGuild> = listOf())
}
