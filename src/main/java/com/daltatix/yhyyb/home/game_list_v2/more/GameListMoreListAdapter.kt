/*
 * Adapter for the category list with two row types: type 0 rows show a game from a
 * GameListMoreGameItem, and type 1 rows use the classification layout and receive no binding here.
 * It mixes in LoadMoreModule, through which the fragment drives paging.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import com.biz.base.widget.CornerImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2MoreBinding
import com.talratra.guang.adsource.mediatomsource.GameListMoreGameItem
import com.talratra.guang.adsource.mediatomsource.GameListMoreItem
import com.chad.library.adapter.base.module.LoadMoreModule
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

class GameListMoreListAdapter : BaseMultiItemQuickAdapter<GameListMoreItem, BaseViewHolder>(),
    LoadMoreModule {
    /**
     * The type numbers must match the item type each list item reports, or the row gets the wrong
     * layout.
     */
    init {
        addItemType(
            type = 0,// 游戏数据
            layoutResId = R.layout.item_game_list_v2_more
        )
        addItemType(
            type = 1,// 分类数据
            layoutResId = R.layout.item_game_classification_list_more
        )
    }

    override fun convert(holder: BaseViewHolder, item: GameListMoreItem) {
        // Any view type other than 1 is treated as a game row; if the item is not a
        // GameListMoreGameItem the row is left as it was.
        if(holder.itemViewType != 1){
            val item = item as? GameListMoreGameItem ?: return
            // The binding is created from the item view on every bind rather than cached on the
            // holder.
            val mBinding: ItemGameListV2MoreBinding = ItemGameListV2MoreBinding.bind(holder.itemView)
            mBinding.apply {
                val ivGameIcon:CornerImageView = mBinding.ivGameIcon
                ivGameIcon.loadImage(
                    item.gameBean().displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c14)
                tvGameName.text = item.gameBean().productName
                // Both the star count and the score value from the bean go to the rating bar.
                gameScoreRatingBar.setScore(
                    item.gameBean().star, item.gameBean().starScore
                )
                tvGameSubTitle.text = item.gameBean().simpleDesc
                // A fixed suffix is appended to the formatted play count; the income line below
                // follows the same pattern.
                tvGamePlayNum.text = item.gameBean().formatInPlayNumber() + StringDecoder.decode("")
                tvGameRedPacket.text = item.gameBean().displayIncome + StringDecoder.decode("")
            }
        }

    }
}
