/*
 * Carries one page of game records with avatar strings, user info entries, a switch, a tab type,
 * an amount and a seed. Every field has a default, so the object can be built with any of them
 * left out.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2CenterBean(
    val productPage: ProductPage = ProductPage(),
    val randomHeadPortrait: List<String> = emptyList(),
    val userRandomInfo: List<GameV2UserRandomInfo> = emptyList(),
    val viewMoreGameSwitch: Boolean = true,
    val jumpSecondTabType: Int = -1,// 跳转第二tab类型
    val withdrawCardAmount: Float = 0f,//提现卡金额
    val randomSeed: String = "",
) {
    /**
     * Paging counters and the records of the page. The numbers default to zero and the records to
     * an empty list.
     */
    @Keep
    data class ProductPage(
        val current: Int = 0,
        val size: Int = 0,
        val total: Int = 0,
        val pages: Int = 0,
        val records: List<GameV2Bean> = emptyList(),
    )
}
