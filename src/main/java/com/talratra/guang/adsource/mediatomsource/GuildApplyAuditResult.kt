/*
 * Serializable list of audit items; an absent list decodes as empty.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class GuildApplyAuditResult(val items: List<GuildApplyAuditItem> = listOf())
