/*
 * Holds search data: a list of hot keywords and a list of products, each empty by default.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2SearchInfoBean(
    val hotKeywordList: List<HotKeyword> = emptyList(),
    val productList: List<GameV2Bean> = emptyList()
) {
    @Keep
    data class HotKeyword(
        val id: Int = -1,
        val keyword: String = "",
        val tagUrl: String = ""
    )
}
