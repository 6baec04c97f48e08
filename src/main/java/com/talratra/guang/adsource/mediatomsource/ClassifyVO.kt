/*
 * Serializable category; the id defaults to 0 and the name to empty when missing.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class ClassifyVO(val id: Long = 0, val name: String = "")
