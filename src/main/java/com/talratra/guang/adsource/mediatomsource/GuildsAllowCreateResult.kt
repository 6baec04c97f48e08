/*
 * Serializable answer with a code and message, zero and empty when absent.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class GuildsAllowCreateResult(val code: Int = 0, val message: String = "")
