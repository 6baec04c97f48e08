/*
 * Reads a string field from the JSON result, parses that string as JSON, takes an inner object
 * from it and replies with one boolean from that object as "true" or "false" text. Any missing or
 * empty layer ends in a complete call with no value.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.blankj.utilcode.util.StringUtils
import org.json.JSONObject

class GetCommonFilterCallback(val handler: JsCallbackHandler) : JsCallback {
    // Replies with the nested boolean flag when present, otherwise completes without a value.
    override fun callback(jsonObject: JSONObject) {
        var filter: String? = jsonObject.optString(StringDecoder.decode(""))
        if (filter != null && !StringUtils.isEmpty(filter)) {
            // JSONObject(filter) throws JSONException when the non-empty text is not a JSON
            // object, and no catch is present here.
            var jsf = JSONObject(filter)
            var exposeFilter = jsf.optJSONObject(StringDecoder.decode(""))
            if (exposeFilter != null) {
                // optBoolean yields false when the key is absent or not boolean-like, so a present
                // inner object always produces a text reply.
                var needUserExpose = exposeFilter.optBoolean(StringDecoder.decode(""), false)
                handler.complete(needUserExpose.toString())
            } else {
                handler.complete()
            }
        } else {
            handler.complete()
        }
    }
}
