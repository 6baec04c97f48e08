package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class ProductInfo(
    val pictureUrl: String = "",
    val prdId: String = "",
    val productName: String = ""
) {
    companion object {
    }
}
