/*
 * Binds each recently played outside app into a row with its icon, loaded through loadImage, and
 * its name.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.talratra.guang.adsource.mediatomsource.ProductItem
import com.talratra.guang.adsource.mediatomsource.loadImage

/** Apps of the outside-jump tab that the user played lately. */
class OutsideJumpGameRecentlyPlayAdapter :
    BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.item_game_list_v2_recently_play_2) {
    override fun convert(holder: BaseViewHolder, item: ProductItem) {
        holder.getView<ImageView>(R.id.ivGameLogo).loadImage(item.iconUrl, R.drawable.bg_f4f4f4_c8)
        holder.setText(R.id.tvGameName, item.productName)
    }
}
