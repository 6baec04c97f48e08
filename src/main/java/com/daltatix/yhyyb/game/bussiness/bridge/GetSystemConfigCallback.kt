/*
 * Implements JsCallback without taking any handler, so no reply is returned for any incoming JSON
 * object.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.talratra.guang.adsource.mediatomsource.JsCallback
import org.json.JSONObject

class GetSystemConfigCallback : JsCallback {
    override fun callback(jsonObject: JSONObject) {
        // The result is ignored.
    }
}
