/*
 * Reads an amount and a count from JSON. Null input gives null, and an absent or unconvertible
 * field keeps its default of 0.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class QuotaResponse(val amount: Double = 0.0, val amountCount: Int = 0) {
    companion object {
        fun fromJson(json: JSONObject?): QuotaResponse? {
            if (json == null) return null
            return QuotaResponse(json.optDouble(StringDecoder.decode(""), 0.0), json.optInt(StringDecoder.decode(""), 0))
        }
    }
}
