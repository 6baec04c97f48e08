package com.talratra.guang.adsource.mediatomsource

import com.talratra.guang.adcore.global.AdSourceType
import org.json.JSONObject

/** The ad a position has loaded: its kind, source, price and whether it paid out a reward. */
class AdFailure(
    val sourceType: AdSourceType?,
    val sourceId: String,
    val positionId: String,
    val ecpm: Double,
    val sessionId: String,
) {
    var isRewarded = false

    val extraInfo: JSONObject
        get() = JSONObject().put("sourceType", sourceId).put("positionId", positionId).put("ecpm", ecpm)
}
