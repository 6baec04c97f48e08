package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

object EventTracker {
    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    fun track(eventName: String, params: JSONObject) = Logger.log("EventTracker", "$eventName $params")
}
