/*
 * Accepts event results and discards them, so nothing is sent back to JavaScript.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.talratra.guang.adsource.mediatomsource.JsCallback

import org.json.JSONObject

internal class HandleEventCallback : JsCallback {
    override fun callback(jsonObject: JSONObject) {}
}
