/*
 * Serializable search data of hot keywords and hot games; each list decodes as empty when absent.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class GameSearchInfo(val hotKeyList: List<HotKey> = listOf(), val hotGames: List<ProductItem> = listOf()) {
    @Serializable
    data class HotKey(val keyword: String = "")
}
