/*
 * Shows one row of a multi-type game list as a titled card that holds a vertical nested
 * RecyclerView of games, each with icon, name, rating, description, play count, a reward and a go
 * button. convert reuses or creates the inner adapter and exposure scroll listener and stores them
 * on the GameListV2OutsideJumpData item, so they persist across rebinds of that row. It also wires
 * debounced item and go-button taps to OutsideJumpCallback and reloads the inner list from the
 * item's product page. onViewAttachedToWindow asks the stored listener to recheck which inner
 * items are on screen, and exposures reach the callback through onItemExposure.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyleOutsideJumpBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2StyleOutsideJumpBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.talratra.guang.adsource.mediatomsource.BaseItemProvider2
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.AppInfoUtils
import com.talratra.guang.adsource.mediatomsource.GameListV2ItemCallback
import com.talratra.guang.adsource.mediatomsource.GameListV2OutsideJumpData
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.GameListV2Item
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

/**
 * 跳转外部链接样式
 */
class GameListV2OutsideJumpProvider(
    private val callback: OutsideJumpCallback,
) : BaseItemProvider2() {
    /**
     * Extends GameListV2ItemCallback, which supplies the onItemClick, onItemExposure and
     * onMoreClick calls used below; onGoClick adds the tap on the tvGo button.
     */
    interface OutsideJumpCallback : GameListV2ItemCallback {
        fun onGoClick(position: Int, bean: GameV2Bean)
    }

    class OutsideJumpItemListAdapter :
        BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_item_style_outside_jump) {
        /**
         * Item views are recycled, so every field and visibility below is set on each bind rather
         * than only when it differs from the default.
         */
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val itemBinding = ItemGameListV2ItemStyleOutsideJumpBinding.bind(holder.itemView)

            itemBinding.run {
                //图标
                ivGameIcon.loadImage(item.displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c14)
                //游戏名称
                tvGameName.text = item.productName
                //星级、评分
                gameScoreRatingBar.setScore(item.star, item.starScore)
                //描述
                tvGameSubTitle.text = item.simpleDesc
                //热度/游玩人数
                tvGamePlayNum.text = item.formatInPlayNumber() + StringDecoder.decode("")

                tvGameRedPacket.text = item.displayIncome + StringDecoder.decode("")

                //激活时显示激活红包并隐藏固定红包，未激活时显示固定红包
                if (item.isActivate) {
                    // For an activated game the unclaimed amount replaces both the reward card and
                    // the fixed income label.
                    tvRewardTips.text = item.unclaimedMoney.toString() + StringDecoder.decode("")//激活红包
                    tvRewardTips.visibility = View.VISIBLE
                    ivRewardCard.visibility = View.GONE
                    tvGameRedPacket.visibility = View.GONE
                } else {
                    // The text is cleared as well as hidden, so a recycled view shows no amount
                    // left over from an activated game.
                    tvRewardTips.text = ""
                    tvRewardTips.visibility = View.GONE
                    ivRewardCard.visibility = View.VISIBLE
                    tvGameRedPacket.visibility = View.VISIBLE
                }

                //点击按钮的文案
                val hasEnvironment = AppInfoUtils.isAppInstalled(ActivityTracker.appContext, item.packageName)
                // The button label depends on activation or on whether the game's package is
                // installed, and the install check runs again on every bind.
                tvGo.text = StringDecoder.decode(if (item.isActivate || hasEnvironment) "" else "")
            }
        }
    }


    /**
     * The listener exists only after convert has stored one on the item; before that, this call
     * only logs.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder, item: GameListV2Item) {
        super.onViewAttachedToWindow(holder, item)

        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + holder)
        // Only GameListV2OutsideJumpData carries the exposure listener that is used below.
        if (item !is GameListV2OutsideJumpData) return

        item.getExposureListener()?.let {
            val viewBinding = ItemGameListV2StyleOutsideJumpBinding.bind(holder.itemView)
            it.onUserVisible(viewBinding.rvGameList)
        } ?: Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    /**
     * Binds only when the item's type equals this provider's view type (8) and the item is the
     * matching data class.
     */
    override fun convert(holder: BaseViewHolder, item: GameListV2Item) {
        if (item.getItemType() != getItemViewType() || item !is GameListV2OutsideJumpData) return

        val viewBinding = ItemGameListV2StyleOutsideJumpBinding.bind(holder.itemView)
        // The listener reads the adapter passed in, which is the same adapter stored on the item,
        // so sizes and ids always come from the list that is shown.
        fun createExposureListener(topAdapter: OutsideJumpItemListAdapter) =
            object : ItemExposureOnScrollListener<String>() {
                override fun dataSize(): Int = topAdapter.data.size
                override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                    // Out-of-range positions are rejected, for example position 3 when only 3
                    // records are loaded returns (false, null); an in-range position is keyed by
                    // its product id.
                    return if (position >= 0 && position < topAdapter.data.size) {
                        Pair(true, topAdapter.data[position].prdId)
                    } else {
                        Pair(false, null)
                    }
                }
                // No action is needed per key here; reporting happens in onItemExposure.
                override fun onMarkItemExposure(position: Int, markKeyword: String) {
                }
                override fun onItemExposure(position: Int) {
                    super.onItemExposure(position)
                    if (position >= 0 && position < topAdapter.data.size) {
                        callback.onItemExposure(position, topAdapter.data[position])
                    }
                }
            }

        viewBinding.rvGameList.run {
            // A new vertical LinearLayoutManager is set on every bind.
            layoutManager = LinearLayoutManager(this@GameListV2OutsideJumpProvider.getContext())
            // Stored on the data item so the same adapter instance is reused when this row is
            // bound again.
            val itemAdapter = item.getItemAdapter() ?: OutsideJumpItemListAdapter().apply {
                item.setItemAdapter(this)
            }
            viewBinding.rvGameList.adapter = itemAdapter
            itemAdapter.run {
                // Assigning the listener on every bind replaces the previous one; taps on the same
                // view within 800 ms are ignored.
                setOnItemClickListener { adapter, view, position ->
                    if (DebouncingUtils.isValid(view, 800L)) {
                        val gameV2Bean = adapter.data[position] as? GameV2Bean ?: return@setOnItemClickListener
                        callback.onItemClick(position, gameV2Bean)
                    }
                }
                // Registers tvGo so that its taps reach the child click listener below instead of
                // the row click.
                addChildClickViewIds(R.id.tvGo)
                setOnItemChildClickListener { adapter, view, position ->
                    if (!DebouncingUtils.isValid(view, 800L)) {
                        return@setOnItemChildClickListener
                    }
                    val gameV2Bean = adapter.data[position] as? GameV2Bean ?: return@setOnItemChildClickListener
                    when (view.id) {
                        R.id.tvGo -> {
                            callback.onGoClick(position, gameV2Bean)
                        }
                    }
                }
            }
            // Reused from the item when present, created and stored otherwise, in the same way as
            // the adapter.
            val exposureListener: ItemExposureOnScrollListener<String> =
                item.getExposureListener() ?: createExposureListener(itemAdapter).also {
                    item.setExposureListener(it)
                }

            // Removing first keeps a single registration when the row is bound repeatedly; reset
            // runs before re-adding so tracking starts over for the list loaded below.
            removeOnScrollListener(exposureListener)
            exposureListener.reset()
            addOnScrollListener(exposureListener)

            // The data is replaced twice, first with an empty list and then with a copy of the
            // product page records.
            itemAdapter.setNewInstance(ArrayList())
            itemAdapter.setNewInstance(item.getGameData().productPage.records.toMutableList())
            // Checks right away, so items already on screen are handled without waiting for a
            // scroll.
            exposureListener.onUserVisible(viewBinding.rvGameList)
        }

        //标题
        viewBinding.tvTitle.text = StringDecoder.decode("")
        // The More link always passes the fixed value 10 to the callback.
        viewBinding.tvMore.setOnClickListener {
            callback.onMoreClick(10)
        }
    }

    override fun getLayoutId(): Int = R.layout.item_game_list_v2_style_outside_jump
    /**
     * Must match getItemType() of the data items that this provider binds.
     */
    override fun getItemViewType(): Int = 8
}
