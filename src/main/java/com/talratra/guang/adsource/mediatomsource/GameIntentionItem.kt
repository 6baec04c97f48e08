/*
 * Defaults on every field let deserialization skip missing keys; the list item adds a mutable
 * selection and forwards the id and name.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

/** 游戏意向的一个选项 */
@Serializable
data class GameIntentionProduct(private val id: Int = 0, val iconUrl: String = "", val name: String = "") {
    fun getId() = id
}

/** 列表中的游戏意向选项与是否选中 */
class GameIntentionItem(val product: GameIntentionProduct) {
    var isSelected = false

    fun getId() = product.getId()

    fun getName() = product.name
}
