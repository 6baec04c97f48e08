/*
 * Serializable list of application items, each holding only an integer status that defaults to
 * zero.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class GuildApplyInfoResult(val items: List<Item> = listOf()) {
    @Serializable
    data class Item(val status: Int = 0)
}
