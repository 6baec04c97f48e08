/*
 * Turns a nested JSON reply into the text "true" or "false" for the JS handler. The outer object
 * carries a JSON string, which is parsed again to reach an object that holds the flag. Every
 * shortcut out, and any parse error, calls the handler's no-argument complete instead of sending a
 * value.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.ResultCallback
import org.json.JSONObject

/**
 * 从结果 JSON 中取出内层 JSON 文本，再读取其中对象的布尔字段，以字符串形式回传。
 *
 * 结果为空、内层文本为空白、取不到对象或解析失败时，回传无参的完成回调。
 */
class GetCommonFilterCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        if (retValue == null) {
            callback.complete()
            return
        }
        try {
            val outerJson = JSONObject(retValue)
            // optString gives an empty string rather than null for a missing key, so it is the
            // blank check below that catches an absent field.
            val innerJsonText = outerJson.optString(StringDecoder.decode(""))
            if (innerJsonText == null || innerJsonText.isBlank()) {
                callback.complete()
                return
            }
            val innerJson = JSONObject(innerJsonText)
            val innerObject = innerJson.optJSONObject(StringDecoder.decode(""))
            if (innerObject == null) {
                callback.complete()
                return
            }
            // A missing flag reads as false; optBoolean also accepts the strings "true" and
            // "false".
            val booleanValue = innerObject.optBoolean(StringDecoder.decode(""), false)
            callback.complete(booleanValue.toString())
        } catch (e: Exception) {
            // Malformed JSON at either level ends up here.
            e.printStackTrace()
            callback.complete()
        }
    }

    override fun setProgressData(value: String?) {
    }
}
