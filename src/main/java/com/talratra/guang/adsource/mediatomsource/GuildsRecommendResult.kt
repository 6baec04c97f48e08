/*
 * Serializable answer with a code and a list of recommended guilds, both defaulted.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class GuildsRecommendResult(val code: Int = 0, val list: List<RecommendGuild> = listOf())
