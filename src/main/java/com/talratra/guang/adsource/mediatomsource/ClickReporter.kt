package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

/** Reports an ad of a game that the game closed, with the game it ran in. */
class ClickReporter private constructor() {
    fun report(adId: String, extra: JSONObject, sourceId: String, sourceType: String) =
        EventReporter.report(adId, extra.put("sourceId", sourceId).put("sourceType", sourceType))

    companion object {
        val instance by lazy { ClickReporter() }
    }
}
