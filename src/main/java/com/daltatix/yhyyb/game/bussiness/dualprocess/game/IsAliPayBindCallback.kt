/*
 * Forwards a non-null result to the JS handler unchanged; a null result is replaced by a one-field
 * JSON object whose flag is false, so the handler never receives null.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.ResultCallback
import org.json.JSONObject

/**
 * 结果回调在返回为空时补一个值为 false 的 JSON 结果，再向下游转发。
 */
class IsAliPayBindCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        if (retValue != null) {
            callback.complete(retValue)
            return
        }

        // Built with org.json, so toString yields a compact object with a single key mapped to
        // false.
        val fallbackResult = JSONObject().apply {
            put(StringDecoder.decode(""), false)
        }
        callback.complete(fallbackResult.toString())
    }

    override fun setProgressData(value: String?) {
    }
}
