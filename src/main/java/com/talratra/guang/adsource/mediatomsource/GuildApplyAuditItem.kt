/*
 * Serializable audit entry with a status code and guild name, zero and empty by default.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class GuildApplyAuditItem(val auditStatus: Int = 0, val guildsName: String = "")
