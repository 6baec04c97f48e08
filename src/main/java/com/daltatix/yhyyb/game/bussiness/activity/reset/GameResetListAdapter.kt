/*
 * Binds each GameResetItem row to the item layout: the game's icon, its name, and one of two
 * images chosen by the selected flag. Because the image is read from item.selected on every bind,
 * the page only needs to flip the flag and notify that row. LoadMoreModule supplies the
 * loadMoreModule that the page uses for paging.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGameResetBinding
import com.chad.library.adapter.base.module.LoadMoreModule
import com.talratra.guang.adsource.mediatomsource.loadImage

/**
 * 游戏重置列表适配器：展示可重置的游戏并支持加载更多。
 */
class GameResetListAdapter : BaseQuickAdapter<GameResetViewModel.GameResetItem, BaseViewHolder>(
    R.layout.wan_game_business_item_game_reset
), LoadMoreModule {

    /**
     * 策略：绑定游戏图标、名称与选中状态，保持与数据源一致。
     */
    override fun convert(
        holder: BaseViewHolder,
        item: GameResetViewModel.GameResetItem
    ) {
        val binding = WanGameBusinessItemGameResetBinding.bind(holder.itemView)
        binding.ivGameIcon.loadImage(item.game.iconUrl)
        binding.tvGameName.text = item.game.productName
        binding.ivSelected.setImageResource(
            if (item.selected) R.mipmap.wan_game_business_img_reset_2
            else R.mipmap.wan_game_business_img_reset_1
        )
    }
}
