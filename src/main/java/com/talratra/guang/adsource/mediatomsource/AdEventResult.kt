/*
 * fromJson gives an empty result for any non-null JSON and null otherwise.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

class AdEventResult {
    companion object {
        fun fromJson(json: JSONObject?): AdEventResult? = json?.let { AdEventResult() }
    }
}
