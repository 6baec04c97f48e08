package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

class CountInfo {
    companion object {
        fun fromJson(json: JSONObject?): CountInfo? = json?.let { CountInfo() }
    }
}
