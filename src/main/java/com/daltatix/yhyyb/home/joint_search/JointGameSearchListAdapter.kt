/*
 * Renders joint search results with the item's type as the view type. Type 5 gets the own-game
 * result layout and its fields. Any other type gets the outside-app layout, which is filled
 * through OutsideJumpGameSearchListAdapter.bind only when the type is 6.
 */
package com.daltatix.yhyyb.home.joint_search

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameSearchResultListBinding
import com.daltatix.yhyyb.home.outside_jump.search.OutsideJumpGameSearchListAdapter
import com.talratra.guang.adsource.mediatomsource.BannerData
import com.talratra.guang.adsource.mediatomsource.loadImage

// type 5: a game of the app, 6: an outside app
class JointGameSearchListAdapter : BaseQuickAdapter<BannerData, BaseViewHolder>(0), LoadMoreModule {

    /**
     * The item's own type becomes the view type, and onCreateDefViewHolder maps it to a layout.
     */
    override fun getDefItemViewType(position: Int) = data[position].type

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int) = createBaseViewHolder(
        parent, if (viewType == 5) R.layout.item_game_search_result_list else R.layout.item_outside_game_search_result_list)

    /**
     * An outside item binds first and then returns at the game check, because takeIf fails for
     * type 6. A type that is neither 5 nor 6 binds nothing.
     */
    override fun convert(holder: BaseViewHolder, item: BannerData) {
        item.productItem?.takeIf { item.type == 6 }?.let { OutsideJumpGameSearchListAdapter.bind(holder, it) }
        val game = item.gameBean?.takeIf { item.type == 5 } ?: return
        val binding = ItemGameSearchResultListBinding.bind(holder.itemView)
        binding.ivGameIcon.loadImage(game.displayIconUrl, R.drawable.bg_f4f4f4_c14)
        binding.tvGameName.text = game.productName
        binding.gameScoreRatingBar.setScore(game.star, game.starScore)
        binding.tvGameSubTitle.text = game.simpleDesc
        binding.tvGamePlayNum.text = game.formatInPlayNumber()
        binding.tvGameRedPacket.text = game.displayIncome
    }
}
