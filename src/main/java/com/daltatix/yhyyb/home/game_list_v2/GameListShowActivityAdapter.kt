/*
 * Feeds a banner carousel with game activity entries. onCreateHolder inflates the item layout and
 * wraps it in a ViewHolder that creates its view binding once. onBindView then loads each entry's
 * image URL into that binding's image view.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListShowActivityBannerBinding
import com.talratra.guang.adsource.mediatomsource.GameActivityBannerBean
import com.talratra.guang.adsource.mediatomsource.loadImage
import com.youth.banner.adapter.BannerAdapter

/**
 * 自定义展示游戏活动Banner
 */
class GameListShowActivityAdapter(data: List<GameActivityBannerBean>) :
    BannerAdapter<GameActivityBannerBean, GameListShowActivityAdapter.ViewHolder>(data) {
    class ViewHolder : RecyclerView.ViewHolder {
        val binding: ItemGameListShowActivityBannerBinding

        constructor(itemView: View) : super(itemView) {
            // Binding once here lets every later onBindView reuse the same binding for this view.
            binding = ItemGameListShowActivityBannerBinding.bind(itemView)
        }
    }

    override fun onBindView(
        holder: ViewHolder?,
        data: GameActivityBannerBean?,
        position: Int,
        size: Int
    ) {
        // The base signature allows a null holder or data. Either one skips the bind, so the view
        // keeps whatever image it showed before.
        holder ?: return
        data ?: return
        holder.binding.ivBanner.loadImage(data.imageUrl)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_game_list_show_activity_banner, parent, false)
        return ViewHolder(view)
    }
}
