/*
 * RecyclerView adapter that draws each ProductInfo as an icon loaded from its picture URL,
 * together with its product name, through the item layout's view binding.
 */
package com.daltatix.yhyyb.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemEmbedGameWinningIdeaV2GameBinding
import com.talratra.guang.adsource.mediatomsource.ProductInfo
import com.talratra.guang.adsource.mediatomsource.loadImage

/**
 * 首页赢钱好点子：多游戏样式的列表
 */
class EmbedGameWinningIdeaV2GameAdapter :
    BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.item_embed_game_winning_idea_v2_game) {
    override fun convert(holder: BaseViewHolder, item: ProductInfo) {
        // A binding is created afresh on each convert from the recycled item view, not cached in
        // the holder.
        val binding = ItemEmbedGameWinningIdeaV2GameBinding.bind(holder.itemView)
        binding.ivGameIcon.loadImage(item.pictureUrl)
        binding.tvGameName.text = item.productName
    }
}
