/*
 * Converts a typed OrderRef purchase result into a JSON string for a string callback. The payload
 * always holds msg and code, with defaults in place of null, and it holds the serialized order
 * only when the call succeeded with non-null data.
 */
package com.talratra.guang.adsource.mediatomsource

import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import com.talratra.guang.adsource.mediatomsource.InnerBuyBridge.OrderRef
import org.json.JSONObject

internal class PayCallback(
    private val callback: Callback2<String>
) : Callback2<OrderRef> {
    override fun onResult(success: Boolean, data: OrderRef?, msg: String?, code: String?) {
        try {
            val payload = JSONObject()
            payload.put(StringDecoder.decode(""), msg ?: StringDecoder.decode(""))
            payload.put(StringDecoder.decode(""), code ?: "")
            // When the call fails or data is null, the payload keeps just the two message fields.
            if (success && data != null) {
                val json = KotlinxSerializationUtils.getJson().encodeToString(OrderRef.serializer(), data)
                payload.put(StringDecoder.decode(""), JSONObject(json))
            }
            callback.onResult(success, payload.toString(), msg ?: StringDecoder.decode(""), code ?: "")
        } catch (ex: Exception) {
            // If building the payload throws, the error is only printed and the wrapped callback
            // is never called.
            ex.printStackTrace()
        }
    }
}
