package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

class RecommendResponse {
    companion object {
        fun fromJson(json: JSONObject?): RecommendResponse? = json?.let { RecommendResponse() }
    }
}
