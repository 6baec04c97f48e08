package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

/** The answer to a game's sync request, as the game receives it. */
class AdResult(private val data: JSONObject = JSONObject()) {
    fun toJsonObject() = JSONObject(data.toString())
}
