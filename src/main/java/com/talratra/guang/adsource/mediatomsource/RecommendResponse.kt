/*
 * Wraps the product list parsed from JSON; null JSON gives null, not an empty response.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

class RecommendResponse(val items: List<ProductInfo2> = emptyList()) {
    companion object {
        fun fromJson(json: JSONObject?): RecommendResponse? = json?.let { RecommendResponse(ProductList.parse(it).productList) }
    }
}
