/*
 * Supplies the pages of a banner of game activity entries. Each page is inflated from its own
 * layout, and its view binding is created once in the holder. Binding a page only loads the
 * entry's image URL into the banner image view.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideJumpShowActivityBannerBinding
import com.talratra.guang.adsource.mediatomsource.GameActivityBannerBean
import com.talratra.guang.adsource.mediatomsource.loadImage
import com.youth.banner.adapter.BannerAdapter

/**
 * 外部游戏活动 banner
 */
class OutsideGameShowActivityAdapter(data: MutableList<GameActivityBannerBean>) :
    BannerAdapter<GameActivityBannerBean, OutsideGameShowActivityAdapter.ViewHolder>(data) {

    override fun onBindView(holder: ViewHolder?, data: GameActivityBannerBean?, position: Int, size: Int) {
        // A null holder or null data makes the bind a no-op, so the page keeps whatever image it
        // showed before.
        val binding = holder?.binding ?: return
        val item = data ?: return
        binding.ivBanner.loadImage(item.imageUrl)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_outside_jump_show_activity_banner,
            parent,
            false
        )
        return ViewHolder(itemView)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Binding once, when the holder is created, lets every later onBindView reuse the same
         * view references.
         */
        val binding: ItemOutsideJumpShowActivityBannerBinding =
            ItemOutsideJumpShowActivityBannerBinding.bind(itemView)
    }

}
