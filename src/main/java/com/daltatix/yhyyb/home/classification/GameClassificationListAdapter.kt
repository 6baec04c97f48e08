/*
 * Binds a two-type game list: game rows and a static load-more row. Each game row is filled from
 * the item's product(): icon, name, score, subtitle, play count, income, and an optional colored
 * corner tag. Paging is driven from outside through the LoadMoreModule this adapter mixes in.
 */
package com.daltatix.yhyyb.home.classification

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2ClassifyBinding
import com.talratra.guang.adsource.mediatomsource.GameItem
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

class GameClassificationListAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null), LoadMoreModule {

    /**
     * Each type is mapped to a layout. The base adapter picks the layout from each entity's
     * itemType, so every entity must report TYPE_ITEM or TYPE_LOAD_MORE.
     */
    init {
        addItemType(TYPE_ITEM, R.layout.item_game_list_v2_classify)
        addItemType(TYPE_LOAD_MORE, R.layout.item_game_classification_list_more)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            // The load-more row has nothing to bind.
            TYPE_LOAD_MORE -> {
            }

            else -> {
                // An entity that is not a GameItem in a non-load-more slot is left unbound instead
                // of failing the cast.
                val gameItem = item as? GameItem ?: return
                ItemGameListV2ClassifyBinding.bind(holder.itemView).apply {
                    ivGameIcon.loadImage(gameItem.product().displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c8)
                    tvGameName.text = gameItem.product().productName
                    gameScoreRatingBar.setScore(gameItem.product().star, gameItem.product().starScore)
                    tvGameSubTitle.text = gameItem.product().simpleDesc
                    tvGamePlayNum.text = gameItem.product().formatInPlayNumberV2() + StringDecoder.decode("")
                    tvMoney.text = "${gameItem.product().displayIncomeV2}"

                    // The tag shows only when both the text and the color are non-empty.
                    // Color.parseColor throws on a string it cannot parse, so a malformed color
                    // would fail the bind.
                    if (gameItem.product().cornerContent.isNotEmpty() && gameItem.product().cornerBackColor.isNotEmpty()) {
                        cdTag.visibility = View.VISIBLE
                        cdTag.setCardBackgroundColor(Color.parseColor(gameItem.product().cornerBackColor))
                        tvTag.text = gameItem.product().cornerContent
                    } else {
                        // Rows are recycled, so the tag must be hidden here or it would keep
                        // showing from an earlier row.
                        cdTag.visibility = View.GONE
                    }
                }
            }
        }
    }

    companion object {
        /**
         * 数据item类型
         */
        private const val TYPE_ITEM: Int = 0

        /**
         * 上拉加载更多的模板
         */
        internal const val TYPE_LOAD_MORE: Int = 1
    }
}
