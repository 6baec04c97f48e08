/*
 * Shows search results as a mix of two row types: type 0 binds a GameItem's product into a result
 * row, and type 1 is a divider with its own layout. LoadMoreModule adds load-more paging on top of
 * the base adapter. The red-packet income is shown only to users who are not VIP, read from
 * AppPrefsStore on each bind.
 */
package com.daltatix.yhyyb.home.search

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameSearchResultListBinding
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.GameItem
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

class GameSearchResultAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(), LoadMoreModule {

    init {
        // Item types reported by the entities must equal these values, 0 for game rows and 1 for
        // dividers, or no layout matches them.
        addItemType(0, R.layout.item_game_search_result_list)
        addItemType(1, R.layout.item_game_classification_list_divider)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // divider rows have nothing to bind
        if (holder.itemViewType == 1) return
        // An item that is not a GameItem is left unbound instead of throwing.
        val game = item as? GameItem ?: return
        val binding: ItemGameSearchResultListBinding = ItemGameSearchResultListBinding.bind(holder.itemView)
        binding.ivGameIcon.loadImage(game.product().displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c14)
        binding.tvGameName.text = game.product().productName
        binding.gameScoreRatingBar.setScore(game.product().star, game.product().starScore)
        binding.tvGameSubTitle.text = game.product().simpleDesc
        // The play count comes already formatted from the product, with a decoded suffix appended.
        binding.tvGamePlayNum.text = game.product().formatInPlayNumber() + StringDecoder.decode("")

        // VIP status is read on every bind, so rows bound later reflect a change while rows
        // already on screen keep their old visibility until rebound; both branches set visibility
        // because rows are recycled.
        if (AppPrefsStore.getInstance().isVipUser) {
            binding.ivRedPacket.visibility = View.GONE
            binding.tvGameRedPacket.visibility = View.GONE
        } else {
            binding.ivRedPacket.visibility = View.VISIBLE
            binding.tvGameRedPacket.visibility = View.VISIBLE
            binding.tvGameRedPacket.text = game.product().displayIncome + StringDecoder.decode("")
        }
    }
}
