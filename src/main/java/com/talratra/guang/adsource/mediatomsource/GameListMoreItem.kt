/*
 * Row models for the more-games list; itemType 0 marks a game row and 1 marks the header, and the
 * adapter picks a layout by that value.
 */
package com.talratra.guang.adsource.mediatomsource

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.daltatix.yhyyb.bean.GameV2Bean

// 更多游戏列表的条目：0 游戏，1 「更多」分段的表头
interface GameListMoreItem : MultiItemEntity

class GameListMoreGameItem(private val gameBean: GameV2Bean, private val requestType: Int) : GameListMoreItem {
    override val itemType get() = 0
    fun gameBean() = gameBean
    // 「更多」列表（requestType 2）中的游戏，分类名带后缀上报
    fun hasCategorySuffix() = requestType == 2
}

class ListHeaderItem : GameListMoreItem {
    override val itemType get() = 1
}
