/*
 * Connects string-based callers to an in-app purchase service and to two config requests on
 * GameApi. loadRewardInfo and loadTimeInfo hand the raw JSON result to SettingsCallback or
 * TimeCallback, which store parts of it and pass a JSON string on. startBuyFromJson parses a
 * purchase request, runs it through startBuy, and wraps the typed OrderRef result in PayCallback
 * so the caller still gets a string. startBuy needs both a top activity and an inner-buy function;
 * without either it fails at once and never calls the service.
 */
package com.talratra.guang.adsource.mediatomsource

import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import com.talratra.guang.base.services.function.FunctionInnerBuy
import kotlinx.serialization.Serializable
import org.json.JSONObject

object InnerBuyBridge {
    @Serializable
    data class PayRequest(
        val payMode: Int = 0,
        val commodityID: String = "",
        val commodityNum: Int = 0,
        val extra: String = ""
    ) {
        /**
         * payMode is not copied into the params because startPay takes it as a separate argument.
         * extra is set only when non-empty, so the default empty string leaves it unset.
         */
        fun toBuyParams(): FunctionInnerBuy.PayParams = FunctionInnerBuy.PayParams().apply {
            setCommodityId(commodityID)
            setCommodityNum(commodityNum)
            if (extra.isNotEmpty()) {
                setExtra(extra)
            }
        }
    }

    @Serializable
    data class OrderRef(
        val orderId: String
    )

    fun loadRewardInfo(callback: Callback2<String>) {
        GameApi.getInnerConfig(SettingsCallback(callback))
    }

    fun loadTimeInfo(time: Long, callback: Callback2<String>) {
        GameApi.getGameConfig(time, TimeCallback(callback))
    }

    fun startBuy(request: PayRequest, callback: Callback2<OrderRef>) {
        // Without a foreground activity the failure is reported synchronously with null data.
        val activity = ActivityUtils.getTopActivity() ?: run {
            callback.onResult(false, null, StringDecoder.decode(""), StringDecoder.decode(""))
            return
        }
        val buyService = ActivityTracker.getInnerBuyFunction() ?: run {
            callback.onResult(false, null, StringDecoder.decode(""), StringDecoder.decode(""))
            return
        }
        buyService.startPay(
            activity,
            request.payMode,
            request.toBuyParams(),
            { result ->
                val order = OrderRef(result.getOrderId())
                // Only the order id from the service result reaches the caller, and the code is
                // always an empty string on this path.
                callback.onResult(true, order, StringDecoder.decode(""), "")
            },
            { error ->
                callback.onResult(false, null, error.getCode().toString(), error.getMsg())
            }
        )
    }

    fun startBuyFromJson(json: String, callback: Callback2<String>) {
        // Malformed JSON is caught here, so startBuy never runs and the caller gets a failure with
        // a small fixed JSON payload instead.
        val request = try {
            KotlinxSerializationUtils.getJson().decodeFromString(PayRequest.serializer(), json)
        } catch (ex: Exception) {
            ex.printStackTrace()
            val payload = JSONObject()
            payload.put(StringDecoder.decode(""), StringDecoder.decode(""))
            payload.put(StringDecoder.decode(""), StringDecoder.decode(""))
            callback.onResult(false, payload.toString(), StringDecoder.decode(""), StringDecoder.decode(""))
            return
        }

        // PayCallback turns the OrderRef into a JSON string, so callers of this method only deal
        // with strings.
        startBuy(request, PayCallback(callback))
    }
}
