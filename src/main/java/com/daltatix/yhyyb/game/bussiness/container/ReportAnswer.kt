/*
 * Reads an integer answer from a JSON payload, 0 when the key is missing or not numeric, and hands
 * it to the proxy's callback.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.json.JSONObject

internal fun reportAnswer(proxy: GameContainerBridgeInterfaceProxy, jsonObject: JSONObject) {
    val answer = jsonObject.optInt(StringDecoder.decode(""))
    proxy.callback.reportAnswer(answer)
}
