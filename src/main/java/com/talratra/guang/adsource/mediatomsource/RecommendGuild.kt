/*
 * Decodes a recommended guild with its members, president, contribution and games; each absent key
 * leaves its field empty or 0.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class RecommendGuild(
    val guildId: Long = 0,
    val iconUrl: String = "",
    val name: String = "",
    val memberNum: Int = 0,
    val memberLimit: Int = 0,
    val presidentName: String = "",
    val introduction: String = "",
    val contribution: Long = 0,
    val games: List<ProductItem> = listOf(),
)
