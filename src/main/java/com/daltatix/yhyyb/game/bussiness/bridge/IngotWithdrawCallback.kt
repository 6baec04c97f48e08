/*
 * Completes the JS handler with the ingot withdraw result, serialized from the received JSON
 * object to a string.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler

import org.json.JSONObject

internal class IngotWithdrawCallback(val jsCallback: JsCallbackHandler) : JsCallback {
    override fun callback(jsonObject: JSONObject) {
        jsCallback.complete(jsonObject.toString())
    }
}
