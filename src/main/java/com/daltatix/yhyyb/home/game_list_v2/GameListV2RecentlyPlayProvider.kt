/*
 * Shows the recently played row as a horizontal nested RecyclerView of game icons and names. The
 * inner adapter and exposure listener are fields of the provider, so every row bound by this
 * provider shares one instance of each. convert loads the item's game list, rewires debounced taps
 * to RecentlyPlayCallback and re-registers the scroll listener, while onViewAttachedToWindow
 * rechecks visibility when the row returns to the screen.
 */
package com.daltatix.yhyyb.home.game_list_v2

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2RecentlyPlay2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2RecentlyPlayBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.talratra.guang.adsource.mediatomsource.BaseItemProvider2
import com.talratra.guang.adsource.mediatomsource.GameListV2RecentlyPlayData
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.GameListV2Item
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

/**
 * 最近游玩
 */
class GameListV2RecentlyPlayProvider(
    private val callback: RecentlyPlayCallback,
) : BaseItemProvider2() {
    /**
     * Receives the exposure of each game and taps on each game, both reported with the GameV2Bean.
     */
    interface RecentlyPlayCallback {
        fun onItemExposed(bean: GameV2Bean)
        fun onItemClicked(position: Int, bean: GameV2Bean)
    }

    class RecentlyPlayListAdapter :
        BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_recently_play_2) {
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val itemBinding = ItemGameListV2RecentlyPlay2Binding.bind(holder.itemView)

            itemBinding.run {
                ivGameLogo.loadImage(item.displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c8)
                tvGameName.text = item.productName
            }
        }
    }

    /**
     * Created lazily on first use and then shared by every bind, so its data always reflects the
     * last bound item.
     */
    private val gameListAdapter by lazy {
        RecentlyPlayListAdapter()
    }

    /**
     * Reads sizes and ids from the shared adapter, so it tracks whatever list was loaded last.
     */
    private val exposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int = gameListAdapter.data.size
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            // With 5 games loaded, positions 0–4 are keyed by product id and position 5 returns
            // (false, null).
            return if (position >= 0 && position < gameListAdapter.data.size) {
                Pair(true, gameListAdapter.data[position].prdId)
            } else {
                Pair(false, null)
            }
        }

        // No action is needed per key here; reporting happens in onItemExposure.
        override fun onMarkItemExposure(position: Int, markKeyword: String) {
        }

        // The bounds check stops a stale position from indexing past the current list.
        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            if (position >= 0 && position < gameListAdapter.data.size) {
                callback.onItemExposed(gameListAdapter.data[position])
            }
        }
    }

    /**
     * Unlike convert, this does not check the item type before binding the recently played layout.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder, item: GameListV2Item) {
        super.onViewAttachedToWindow(holder, item)
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""))
        val viewBinding = ItemGameListV2RecentlyPlayBinding.bind(holder.itemView)
        exposureListener.onUserVisible(viewBinding.rvRecentlyPlay)
    }

    override fun convert(holder: BaseViewHolder, item: GameListV2Item) {
        // Binds only items of view type 0 that are GameListV2RecentlyPlayData.
        if (item.getItemType() != getItemViewType() || item !is GameListV2RecentlyPlayData) return

        val viewBinding = ItemGameListV2RecentlyPlayBinding.bind(holder.itemView)
        viewBinding.rvRecentlyPlay.run {
            layoutManager = LinearLayoutManager(
                this@GameListV2RecentlyPlayProvider.getContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // The same adapter instance is attached on each bind.
            adapter = gameListAdapter
            // Replaces the previous click listener on each bind; repeated taps within 800 ms on
            // one view are dropped.
            gameListAdapter.setOnItemClickListener { adapter, view, position ->
                if (!DebouncingUtils.isValid(view, 800L)) {
                    return@setOnItemClickListener
                }
                val gameV2Bean = adapter.data[position] as? GameV2Bean ?: return@setOnItemClickListener
                callback.onItemClicked(position, gameV2Bean)
            }

            // Removing before adding keeps one registration on the RecyclerView; reset restarts
            // tracking for the new list.
            removeOnScrollListener(exposureListener)
            exposureListener.reset()
            addOnScrollListener(exposureListener)
        }
        // The list is copied into a new mutable list before it is handed to the adapter.
        gameListAdapter.setNewInstance(item.getGameList().toMutableList())
        // Games visible right after loading are checked without waiting for a scroll.
        exposureListener.onUserVisible(viewBinding.rvRecentlyPlay)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_game_list_v2_recently_play
    }

    override fun getItemViewType(): Int {
        // Must equal the item type of GameListV2RecentlyPlayData entries, or convert returns
        // without binding.
        return 0
    }
}
