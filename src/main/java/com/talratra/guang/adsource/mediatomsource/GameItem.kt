package com.talratra.guang.adsource.mediatomsource

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.daltatix.yhyyb.bean.GameV2Bean

// type 1: the list's own games; 2: the games after its header (GameHeaderItem)
class GameItem(private val gameEntity: GameV2Bean, val type: Int = 1) : MultiItemEntity {
    override val itemType get() = 0
    val isPinned get() = type == 2
    fun product() = gameEntity
}

class GameHeaderItem : MultiItemEntity {
    override val itemType get() = 1
}
