/*
 * Serializable join answer carrying only an integer code, zero when absent.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class GuildsJoinResult(val code: Int = 0)
