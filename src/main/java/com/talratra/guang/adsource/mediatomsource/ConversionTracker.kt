/*
 * Builds JSON payloads for purchase and registration conversions, or takes a caller-supplied one.
 * Each payload is wrapped in a LabelEvent with extra cleared and params set, then reported with a
 * tag made from the Convert prefix and the event kind.
 */
package com.talratra.guang.adsource.mediatomsource

import analytics.client.event.core.model.LabelEvent
import org.json.JSONObject

/**
 * 转化追踪工具类，统一封装转化相关的事件上报。
 */
object ConversionTracker {

    private const val TAG = "Convert"

    // ---- 事件名常量 ----
    private const val EVENT_REGISTER = "register"
    private const val EVENT_PURCHASE = "purchase"

    /**
     * 上报充值事件。
     *
     * @param contentType   类型
     * @param contentName   内容名
     * @param contentId     充值项 ID
     * @param contentNumber 充值数量
     * @param paymentChannel 支付渠道
     * @param currency      币种
     * @param isSuccess     是否成功
     * @param currencyAmount 充值金额
     */
    @JvmStatic
    fun trackPurchase(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        paymentChannel: String,
        currency: String,
        isSuccess: Boolean,
        currencyAmount: Int,
    ) {
        // For example, contentNumber 3 and currencyAmount 600 yield content_num 3 and
        // currency_amount 600 as JSON numbers, not strings.
        val payload = JSONObject().apply {
            put("content_type", contentType)
            put("content_name", contentName)
            put("content_id", contentId)
            put("content_num", contentNumber)
            put("payment_channel", paymentChannel)
            put("currency", currency)
            // is_success is sent here as the string yes or no, while trackRegister puts a JSON
            // boolean under the same key.
            put("is_success", if (isSuccess) "yes" else "no")
            put("currency_amount", currencyAmount)
        }
        val event = LabelEvent(EVENT_PURCHASE)
        event.extra = null
        event.params = payload
        event.report("$TAG:Purchase")
    }

    /**
     * 上报注册事件。
     */
    @JvmStatic
    fun trackRegister(registerMethod: String, isSuccess: Boolean) {
        val payload = JSONObject().apply {
            put("method", registerMethod)
            put("is_success", isSuccess)
        }
        val event = LabelEvent(EVENT_REGISTER)
        event.extra = null
        event.params = payload
        event.report("$TAG:Register")
    }

    /**
     * 通用事件上报，允许传入自定义事件名和参数。
     */
    @JvmStatic
    fun trackEvent(eventName: String, extraParams: JSONObject) {
        val event = LabelEvent(eventName)
        event.extra = null
        event.params = extraParams
        // The tag carries the raw event name, so eventName signin reports with tag Convert:signin.
        event.report("$TAG:$eventName")
    }
}
