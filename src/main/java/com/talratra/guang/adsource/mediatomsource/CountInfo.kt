package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

/** A page of the games the user may reset, with how many resets are left and the total count. */
class CountInfo(val productList: List<ProductInfo2>, val resetCount: Int, val total: Int) {
    companion object {
        fun fromJson(json: JSONObject?): CountInfo? = json?.let {
            val list = it.optJSONArray(StringDecoder.decode(""))
            val items = (0 until (list?.length() ?: 0)).mapNotNull { i -> ProductInfo2.parse(list!!.optJSONObject(i)) }
            CountInfo(items, it.optInt(StringDecoder.decode("")), it.optInt(StringDecoder.decode("")))
        }
    }
}
