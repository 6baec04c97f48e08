/*
 * Serializable config with one explanation text, empty when the field is absent.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class GuildsConfig(val explanation: String = "")
