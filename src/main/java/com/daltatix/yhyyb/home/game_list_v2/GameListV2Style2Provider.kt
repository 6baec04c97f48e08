/*
 * Renders one home-page game row of view type 3: a vertical list of game cards under a title and
 * an optional "more" link. Each card shows an icon, name, star rating, short description and play
 * count, plus red-packet income for non-VIP users. Binding follows the same steps as the Style1
 * provider above: convert attaches the shared gameAdapter, re-registers exposureListener, replaces
 * the data with a copy of the row's records and runs an exposure check. Clicks go to
 * GameListListener through onGameItemClick and onViewMoreClick. This style has no banner.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style2Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.BaseItemProvider2
import com.talratra.guang.adsource.mediatomsource.GameListListener
import com.talratra.guang.adsource.mediatomsource.GameListV2Style2Item
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.GameListV2Item
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

/**
 * 首页的游戏列表样式V2 2号样式
 */
class GameListV2Style2Provider(private val listener: GameListListener) : BaseItemProvider2() {

    /**
     * One adapter per provider instance, shared by every row it binds, so each convert replaces
     * the data shown before.
     */
    private val gameAdapter by lazy {
        Style2ListAdapter()
    }


    /**
     * Keys exposures by prdId and reports exposed cards through listener.onGameExposed. Positions
     * outside gameAdapter's current data are ignored: with 5 records loaded (indices 0 to 4),
     * position 5 yields false to null and no report.
     */
    private var exposureListener: ItemExposureOnScrollListener<String> = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int = gameAdapter.data.size

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            if (position < 0 || position >= gameAdapter.data.size) return
            listener.onGameExposed(position, gameAdapter.data[position])
        }

        /**
         * 标记该位置的Item为可曝光状态
         */
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            if (position < 0 || position >= gameAdapter.data.size) {
                return false to null
            }
            val item = gameAdapter.data[position]
            return true to item.prdId
        }

        /**
         * 公布该位置的Item已经被曝光
         */
        override fun onMarkItemExposure(position: Int, markKeyword: String) {
        }

    }

    /**
     * convert returns early for items whose itemType differs from this value.
     */
    override fun getItemViewType(): Int {
        return 3
    }

    override fun getLayoutId(): Int {
        return R.layout.item_game_list_v2_style_2
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder, b: GameListV2Item) {
        super.onViewAttachedToWindow(holder, b)
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        val binding = ItemGameListV2Style2Binding.bind(holder.itemView)
        exposureListener.onUserVisible(binding.rvGameList)
    }

    override fun convert(holder: BaseViewHolder, b: GameListV2Item) {
        if (b.itemType != itemViewType || b !is GameListV2Style2Item) return
        val isVipUser = AppPrefsStore.getInstance().isVipUser()
        val binding = ItemGameListV2Style2Binding.bind(holder.itemView)
        // A LinearLayoutManager built with only a context lays out vertically, so cards stack
        // downward instead of scrolling sideways as in style 1.
        binding.rvGameList.layoutManager =
            LinearLayoutManager(context)
        binding.rvGameList.adapter = gameAdapter
        gameAdapter.setOnItemClickListener { adapter, view, i ->
            onGameItemClick(adapter, view, i)
        }

        // Removing, resetting, then adding keeps a single registration across rebinds of a
        // recycled view.
        with(binding.rvGameList) {
            removeOnScrollListener(exposureListener)
            exposureListener.reset()
            addOnScrollListener(exposureListener)
        }
        // Copies the records into a fresh list before handing them to the adapter.
        gameAdapter.setNewInstance(mutableListOf<GameV2Bean>().apply {
            addAll(b.content.productPage.records)
        })
        // 曝光检测一次
        exposureListener.onUserVisible(binding.rvGameList)
        binding.tvTitle.text = StringDecoder.decode("")
        // Hidden for VIP users, whatever viewMoreGameSwitch says.
        binding.tvMore.isVisible = !isVipUser && b.content.viewMoreGameSwitch
        binding.tvMore.setOnClickListener {
            onViewMoreClick(b, it)
        }
    }


    class Style2ListAdapter :
        BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_item_style_2) {
        /**
         * VIP status is read again for each card. Both red-packet views are set in either branch,
         * so recycled cards never keep stale visibility. The play count is formatted by
         * formatInPlayNumber before its suffix is appended.
         */
        public override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2ItemStyle2Binding.bind(holder.itemView)
            binding.ivGameIcon.loadImage(item.displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c14)
            binding.tvGameName.text = item.productName
            // Passes both star and starScore to the rating bar.
            binding.gameScoreRatingBar.setScore(item.star, item.starScore)
            binding.tvGameSubTitle.text = item.simpleDesc
            binding.tvGamePlayNum.text = "${item.formatInPlayNumber()}${StringDecoder.decode("")}"
            // 判断用户是不是VIP用户
            if (AppPrefsStore.getInstance().isVipUser()) {
                binding.ivRedPacket.visibility = View.GONE
                binding.tvGameRedPacket.visibility = View.GONE
            } else {
                binding.ivRedPacket.visibility = View.VISIBLE
                binding.tvGameRedPacket.visibility = View.VISIBLE
                binding.tvGameRedPacket.text = "${item.displayIncome}${StringDecoder.decode("")}"
            }
        }
    }


    private fun onGameItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // The 800 ms debounce applies per view, and entries that are not GameV2Bean are ignored.
        if (!DebouncingUtils.isValid(view, 800L)) return
        val item = adapter.data[i] as? GameV2Bean ?: return
        listener.onGameClick(i, item)
    }

    /**
     * 查看更多游戏
     */
    @SensorsDataInstrumented
    @Suppress("WrongConstant")
    private fun onViewMoreClick(b: GameListV2Style2Item, view: View) {
        // Switches to the tab given by jumpSecondTabType, then reports the click to Sensors
        // analytics.
        listener.onTabClick(b.content.jumpSecondTabType)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
