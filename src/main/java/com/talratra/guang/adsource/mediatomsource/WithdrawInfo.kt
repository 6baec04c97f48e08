package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class WithdrawInfo(val status: Int = 0) {
    companion object {
        fun fromJson(json: JSONObject?): WithdrawInfo? = json?.let { WithdrawInfo(it.optInt(StringDecoder.decode(""), 0)) }
    }
}
