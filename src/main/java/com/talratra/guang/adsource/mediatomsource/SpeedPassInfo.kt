package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class SpeedPassInfo(val id: Long = 0, val isAvailable: Boolean = false)
