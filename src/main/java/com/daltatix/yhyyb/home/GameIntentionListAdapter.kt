/*
 * Fills each row of the game intention list from a GameIntentionItem: it shows the product icon
 * and name, and shows a selection overlay and a check image together only when item.isSelected is
 * true.
 */
package com.daltatix.yhyyb.home

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameIntentionBinding
import com.talratra.guang.adsource.mediatomsource.GameIntentionItem
import com.talratra.guang.adsource.mediatomsource.loadImage

class GameIntentionListAdapter : BaseQuickAdapter<GameIntentionItem, BaseViewHolder>(R.layout.item_game_intention) {

    override fun convert(holder: BaseViewHolder, item: GameIntentionItem) {
        val bind = ItemGameIntentionBinding.bind(holder.itemView)
        bind.ivGame.apply {
            loadImage(
                item.product.iconUrl
            )
        }
        bind.tvGame.text = item.product.name
        // Both branches set both views, so a recycled row never keeps the previous item's
        // selection state.
        if (item.isSelected) {
            bind.vSelected.visibility = View.VISIBLE
            bind.ivSelected.visibility = View.VISIBLE
        } else {
            bind.vSelected.visibility = View.GONE
            bind.ivSelected.visibility = View.GONE
        }
    }
}
