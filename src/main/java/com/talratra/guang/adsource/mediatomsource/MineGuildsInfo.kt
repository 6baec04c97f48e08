/*
 * Decodes a guild id, which is 0 when the payload has none.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class MineGuildsInfo(val guildId: Long = 0)
