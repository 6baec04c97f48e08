/*
 * Feeds hot search keyword strings to a Banner carousel: onCreateHolder inflates
 * item_game_search_banner into a ViewHolder, and onBindView sets each keyword as that view's text.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameSearchBannerBinding
import com.youth.banner.adapter.BannerAdapter

/**
 * 热点搜索关键字轮播图
 */
class SearchGameHotKeyBanner(data: List<String> = listOf()) :
    BannerAdapter<String, SearchGameHotKeyBanner.ViewHolder>(data) {

    override fun onBindView(
        holder: ViewHolder?,
        item: String?,
        position: Int,
        size: Int
    ) {
        // A null holder or keyword leaves the view untouched, so a recycled view keeps its old
        // text.
        if (holder == null) {
            return
        }

        if (item == null) {
            return
        }

        holder.binding.root.text = item
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_game_search_banner, parent, false)
        )
    }

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        /**
         * Bound once per holder, so the lookup is not repeated on each bind.
         */
        val binding: ItemGameSearchBannerBinding = ItemGameSearchBannerBinding.bind(view)
    }
}
