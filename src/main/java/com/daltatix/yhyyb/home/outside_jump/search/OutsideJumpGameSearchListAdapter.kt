/*
 * Binds outside-app search results into the outside result layout. The binding code sits in the
 * companion so the joint search adapter can fill its outside rows the same way.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameSearchResultListBinding
import com.talratra.guang.adsource.mediatomsource.ProductItem
import com.talratra.guang.adsource.mediatomsource.loadImage

class OutsideJumpGameSearchListAdapter :
    BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.item_outside_game_search_result_list), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ProductItem) = bind(holder, item)

    companion object {
        // holder.itemView must come from item_outside_game_search_result_list, because the view
        // binding is bound to it directly.
        fun bind(holder: BaseViewHolder, item: ProductItem) {
            val binding = ItemOutsideGameSearchResultListBinding.bind(holder.itemView)
            binding.ivGameIcon.loadImage(item.iconUrl, R.drawable.bg_f4f4f4_c8)
            binding.tvGameName.text = item.productName
            binding.tvGameSubTitle.text = item.simpleDesc
            // The income is shown with a leading plus sign.
            binding.tvGameMoney.text = "+${item.incomeStr}"
        }
    }
}
