/*
 * On a successful response, stores reward state taken from the config JSON, then forwards a JSON
 * string to the wrapped callback whether or not the call succeeded. The raw data is nested in that
 * payload when it is present.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

internal class SettingsCallback(
    private val callback: Callback2<String>
) : Callback2<JSONObject> {
    override fun onResult(success: Boolean, data: JSONObject?, msg: String?, code: String?) {
        if (success && data != null) {
            // Fields missing from the response fall back to false or zero, and those defaults are
            // still stored.
            val firstUse = data.optBoolean(StringDecoder.decode(""), false)
            val pending = data.optLong(StringDecoder.decode(""), 0L)
            val todayCount = data.optLong(StringDecoder.decode(""), 0L)
            val totalCount = data.optInt(StringDecoder.decode(""), 0)
            AppPrefsStore.getInstance().updateRewardState(firstUse, pending, todayCount, totalCount)
        }

        val payload = JSONObject()
        data?.let { payload.put(StringDecoder.decode(""), it) }
        // msg is parsed as an integer, so "200" gives 200, while a null or non-numeric msg gives
        // -1.
        payload.put(StringDecoder.decode(""), msg?.toIntOrNull() ?: -1)
        payload.put(StringDecoder.decode(""), code ?: "")

        callback.onResult(success, payload.toString(), msg ?: StringDecoder.decode(""), code ?: "")
    }
}
