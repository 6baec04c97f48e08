/*
 * Sends each JSON result to the handler through setProgressData rather than complete, then passes
 * the same object to the bridge's try2ScreenCheck, in that order.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import org.json.JSONObject

class DisplayVideoAdCallback(val handler: JsCallbackHandler, val bridge : WebBridgeInterfaceImp): JsCallback {
    override fun callback(jsonObject: JSONObject) {
        handler.setProgressData(jsonObject.toString())
        bridge.try2ScreenCheck(jsonObject)
    }
}
