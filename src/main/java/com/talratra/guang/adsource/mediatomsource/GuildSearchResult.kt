/*
 * Serializable search answer holding guilds; an absent list decodes as empty.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class GuildSearchResult(val guilds: List<GuildInfo> = listOf())
