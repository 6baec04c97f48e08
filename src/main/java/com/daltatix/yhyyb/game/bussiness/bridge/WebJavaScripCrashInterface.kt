/*
 * Exposes two calls to page JavaScript through the WebView bridge: one forwards a message to the
 * shared debug logger, and the other parses a JSON exception report on a coroutine, so the bridge
 * call returns at once.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import android.webkit.JavascriptInterface
import com.talratra.guang.adsource.mediatomsource.AppDispatchers
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class WebJavaScripCrashInterface {

    private val TAG: String = StringDecoder.decode("")

    private val appScope = CoroutineScope(AppDispatchers.firstDispatcher)

    @JavascriptInterface
    fun printLog(message: String?) {
        // A null message is logged as the text "null", because toString on a null String? gives
        // that.
        KeyValueStore.logger.logDebug(TAG, message.toString())
    }

    /**
     * 此接口供JS传入H5的JS执行异常，解析后仅读取其中字段
     * @param object 异常详情与接口请求的描述
     */
    @JavascriptInterface
    fun reportJSException(`object`: String?) {
        // A null report is ignored. Malformed JSON throws in the JSONObject constructor and is
        // caught below, so the error never reaches the JavaScript caller.
        if (`object` != null) {
            appScope.launch {
                try {
                    val jsonObject = JSONObject(`object`)
                    val errorStackInfo = jsonObject.optString(StringDecoder.decode(""), "")
                    val apiContent = jsonObject.optString(StringDecoder.decode(""), "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
