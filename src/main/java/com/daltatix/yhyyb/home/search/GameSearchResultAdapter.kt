package com.daltatix.yhyyb.home.search

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameSearchResultListBinding
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.GameResultEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.talratra.guang.adsource.mediatomsource.SearchResultEntity
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.load

class GameSearchResultAdapter : BaseMultiItemQuickAdapter<SearchResultEntity, BaseViewHolder>(), LoadMoreModule {

    init {
        addItemType(0, R.layout.item_game_search_result_list)
        addItemType(1, R.layout.item_game_classification_list_divider)
    }

    override fun convert(holder: BaseViewHolder, item: SearchResultEntity) {
        // divider rows have nothing to bind
        if (holder.itemViewType == 1) return
        val game = item as? GameResultEntity ?: return
        val binding: ItemGameSearchResultListBinding = ItemGameSearchResultListBinding.bind(holder.itemView)
        binding.ivGameIcon.load(game.game().displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c14)
        binding.tvGameName.text = game.game().productName
        binding.gameScoreRatingBar.setScore(game.game().star, game.game().starScore)
        binding.tvGameSubTitle.text = game.game().simpleDesc
        binding.tvGamePlayNum.text = game.game().formatInPlayNumber() + StringDecoder.decode("")

        if (AppPrefsStore.getInstance().isVipUser) {
            binding.ivRedPacket.visibility = View.GONE
            binding.tvGameRedPacket.visibility = View.GONE
        } else {
            binding.ivRedPacket.visibility = View.VISIBLE
            binding.tvGameRedPacket.visibility = View.VISIBLE
            binding.tvGameRedPacket.text = game.game().displayIncome + StringDecoder.decode("")
        }
    }
}
