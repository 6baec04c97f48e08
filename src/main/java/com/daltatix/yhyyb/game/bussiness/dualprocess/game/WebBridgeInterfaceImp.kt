package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.BridgeCall
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameFrameRegistry
import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.json.JSONObject

class WebBridgeInterfaceImp(private val contextRef: GameWebHost) {

    // Falls back to a failure result when no value comes back.
    class NullAwareForwarder(val handler: JsCallbackHandler) : BridgeCall.Callback() {
        override fun complete(retValue: String?) {
            if (retValue == null) {
                handler.complete(JSONObject().apply { put(StringDecoder.decode(""), false) }.toString())
            } else {
                handler.complete(retValue)
            }
        }

        override fun setProgressData(value: String?) {}
    }

    class JsonResultForwarder(val handler: JsCallbackHandler) : BridgeCall.Callback() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    class CallbackForwarder(val handler: JsCallbackHandler) : BridgeCall.Callback() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    class PayloadForwarder(val handler: JsCallbackHandler) : BridgeCall.Callback() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    class CompletionForwarder(val handler: JsCallbackHandler) : BridgeCall.Callback() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    class ProgressSilentForwarder(val handler: JsCallbackHandler) : BridgeCall.Callback() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    class ReturnValueForwarder(val handler: JsCallbackHandler) : BridgeCall.Callback() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    class JsResultForwarder(val handler: JsCallbackHandler) : BridgeCall.Callback() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    class StringResultForwarder(val handler: JsCallbackHandler) : BridgeCall.Callback() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    inner class ScreenCheckCallback(private val jsonObject: JSONObject) : (Boolean, String, String) -> Unit {
        override fun invoke(isScreenLikely: Boolean, message: String, requestId: String) {
            if (isScreenLikely) {
                val contextInstance = contextRef.contextInstance
                if (contextInstance != null) {
                    val frameHost = GameFrameRegistry.find(contextInstance.toString())
                    val reportData = JSONObject().apply {
                        put(StringDecoder.decode(""), jsonObject.optString(StringDecoder.decode(""), ""))
                        put(StringDecoder.decode(""), jsonObject.optInt(StringDecoder.decode(""), -1))
                        put(StringDecoder.decode(""), true)
                        put(StringDecoder.decode(""), message)
                        put(StringDecoder.decode(""), frameHost?.sourceInfo?.sourceIdValue ?: "")
                        put(StringDecoder.decode(""), frameHost?.sourceInfo?.sourceTypeValue ?: "")
                    }
                    EventReporter.report(
                        StringDecoder.decode(""),
                        reportData
                    )
                }
                if (requestId.isNotEmpty()) {
                    GameBusinessStore.markDefaultReadyTwo()
                    this@WebBridgeInterfaceImp.invokeSyncVia(
                        rawCallback = StringDecoder.decode(""),
                        responseBody = JSONObject().apply {
                            put(StringDecoder.decode(""), StringDecoder.decode(""))
                            put(StringDecoder.decode(""), requestId)
                        }.toString()
                    )
                }
            }
        }
    }

    private fun invokeSyncVia(rawCallback: String, responseBody: String) {
    }
}
