package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

/** Cards of a category of the outside-jump tab, one page. */
@Serializable
data class HotRecommendArea(val cardList: List<Card> = listOf(), val hasMore: Boolean = false) {
    @Serializable
    data class Card(
        val cardId: String = "",
        val title: String = "",
        val style: Int = 0,
        val showMore: Boolean = false,
        val productList: List<ProductItem> = listOf(),
    )
}
