/*
 * Holds a serializable guild record whose defaults, such as -1 for id, let deserialization skip
 * missing fields.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class GuildInfo(
    val id: Long = -1,
    val description: String = "",
    val guildNo: String = "",
    val headPortrait: String = "",
    val name: String = "",
    val ownerUserNickname: String = "",
    val userCount: Int = 0,
) {
    companion object
}
