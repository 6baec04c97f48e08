/*
 * List adapter for the reset dialog's games; each row shows an item's icon, loaded with Glide, and
 * its product name.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGameResetBinding
import com.talratra.guang.adsource.mediatomsource.ProductInfo2

/** The games about to be reset, in the reset dialog. */
class GameResetDialogListAdapter : BaseQuickAdapter<ProductInfo2, BaseViewHolder>(R.layout.wan_game_business_item_game_reset) {
    override fun convert(holder: BaseViewHolder, item: ProductInfo2) {
        // Binds the existing row view each time; bind looks views up but inflates nothing.
        val binding = WanGameBusinessItemGameResetBinding.bind(holder.itemView)
        // Glide.with(view) ties the load to the lifecycle of the view's host, so a load for a
        // recycled row is replaced by the next one.
        Glide.with(binding.ivGameIcon).load(item.iconUrl).into(binding.ivGameIcon)
        binding.tvGameName.text = item.productName
    }
}
