/*
 * Fills each cell of the hot-search game grid from a ProductItem: the cell's view is bound to the
 * item layout, the icon loads over a grey rounded placeholder, and the name and income are shown.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameHotSearchBinding
import com.talratra.guang.adsource.mediatomsource.loadImage
import com.talratra.guang.adsource.mediatomsource.ProductItem

/**
 * 游戏热门搜索的列表适配器
 */
class OutsideGameHotSearchAdapter : BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.item_outside_game_hot_search) {

    override fun convert(holder: BaseViewHolder, item: ProductItem) {
        val bind = ItemOutsideGameHotSearchBinding.bind(holder.itemView)

        bind.ivGameIcon.loadImage(item.iconUrl, placeholder = R.drawable.bg_f4f4f4_c8)
        bind.tvGameName.text = item.productName
        // A plus sign is put before the income string as it is, so "5" shows as "+5".
        bind.tvGameMoney.text = "+${item.incomeStr}"
    }
}
