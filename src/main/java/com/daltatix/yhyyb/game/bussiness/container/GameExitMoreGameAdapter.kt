/*
 * Fills each grid cell of the exit popup from a ProductInfo2: the level picture, the icon, the
 * name and the category text.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.talratra.guang.adsource.mediatomsource.ProductInfo2
import com.talratra.guang.adsource.mediatomsource.loadImage

class GameExitMoreGameAdapter(
    layoutId: Int
) : BaseQuickAdapter<ProductInfo2, BaseViewHolder>(layoutId) {

    override fun convert(holder: BaseViewHolder, item: ProductInfo2) {
        // getViewOrNull lets a layout without a given view skip that field without failing.
        holder.getViewOrNull<ImageView>(R.id.item_game_img)?.let {
            // The colour resource is shown while the picture loads.
            it.loadImage(item.gameLevelPictureUrl, placeholder = R.color.action_bar_title_color)
        }
        holder.getViewOrNull<ImageView>(R.id.ivGameIcon)?.let {
            it.loadImage(item.dynamicIconUrlOrDefault)
        }
        holder.getViewOrNull<TextView>(R.id.tvGameName)?.text = item.productName
        holder.getViewOrNull<TextView>(R.id.tvGameDesc)?.text = item.classifyStrOrDefault
    }
}
