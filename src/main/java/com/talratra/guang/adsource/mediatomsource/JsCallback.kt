/*
 * Single-method callback that receives a JSON object.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

interface JsCallback {
    fun callback(jsonObject: JSONObject)
}
