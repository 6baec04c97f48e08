package com.talratra.guang.adcore.ad.data

/** An ad position: its sources in loading order, and its cache rules. */
class PositionConfigBean(
    val positionId: String,
    val items: List<PositionConfigItem>,
    val isCacheEmptyAutoPush: Boolean = false,
    val isCacheNotEmptyAutoBidding: Boolean = false,
) {
    class PositionConfigItem(val sourceType: String, val placementId: String, val adType: Int, val ecpm: Double = 0.0)
}
