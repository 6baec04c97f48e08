/*
 * Binds a recommended game's icon, name and one-based rank into each row. Ranks 1 to 3 get bold
 * text and one decoded color, and every later rank gets normal text and a separately decoded
 * color.
 */
package com.daltatix.yhyyb.home.search

import android.graphics.Color
import android.graphics.Typeface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameSearchRecommendBinding
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

class GameSearchRecommendAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_search_recommend) {

    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
        // The binding is rebuilt from the recycled itemView on every bind instead of being cached
        // in the holder.
        val binding: ItemGameSearchRecommendBinding = ItemGameSearchRecommendBinding.bind(holder.itemView)
        binding.ivGameIcon.loadImage(item.displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c8)
        binding.tvGameName.text = item.productName

        // layoutPosition is zero-based, so the first row shows 1 and the fourth row
        // (layoutPosition 3) shows 4 and takes the normal styling.
        val position = holder.layoutPosition + 1
        binding.tvNum.text = "$position"
        // Both branches set color and typeface because a recycled row may still carry the styling
        // of an earlier rank.
        if (position in 1..3) {
            binding.tvNum.setTextColor(Color.parseColor(StringDecoder.decode("")))
            binding.tvNum.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.tvNum.setTextColor(Color.parseColor(StringDecoder.decode("")))
            binding.tvNum.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }
}
