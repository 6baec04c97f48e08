/*
 * Decodes a speed pass; shouldShow is simply its availability flag, which is false by default.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class SpeedPassInfo(val id: Long = 0, val isAvailable: Boolean = false, val detail: String = "", val items: List<String> = emptyList()) {
    fun shouldShow() = isAvailable
}
