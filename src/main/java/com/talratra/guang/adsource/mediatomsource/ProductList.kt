/*
 * Builds a ProductList from one JSON array, passing each element through ProductInfo2.parse; null
 * input, a missing array or an empty array all yield an empty list.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class ProductList(
    val productList: List<ProductInfo2> = emptyList()
) {
    companion object {
        fun parse(json: JSONObject?): ProductList {
            if (json != null) {
                val list = json.optJSONArray(StringDecoder.decode(""))
                return if (list != null && list.length() > 0) {
                    ProductList(mutableListOf<ProductInfo2>().apply {
                        for (i in 0 until list.length()) {
                            // Elements that ProductInfo2.parse turns into null are skipped by
                            // continue, so 3 entries with one rejected give 2 items.
                            add(
                                ProductInfo2.parse(
                                    list.optJSONObject(i)
                                ) ?: continue
                            )
                        }
                    })
                } else {
                    ProductList()
                }
            }
            return ProductList()
        }
    }
}
