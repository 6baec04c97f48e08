/*
 * Shows a list row of view type 11 with a horizontal game list and a vertical auto-scrolling
 * banner, both filled from an OutsideJumpGameEntity. convert binds the row, attaches one shared
 * game adapter and one shared exposure listener to the inner RecyclerView, loads a copy of the
 * entity's games, and then builds a new banner adapter from its banners. Game clicks and exposures
 * go to the ItemActionListener passed in. Exposure is checked again each time the row is attached
 * to the window.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerStyleOutsideJumpGameBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyleOutsideJumpGameBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2StyleOutsideJumpGameBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.talratra.guang.adsource.mediatomsource.BaseItemProvider2
import com.talratra.guang.adsource.mediatomsource.GameListV2Item
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.OutsideJumpBannerItem
import com.talratra.guang.adsource.mediatomsource.OutsideJumpGameEntity
import com.talratra.guang.adsource.mediatomsource.ProductItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage
import com.youth.banner.adapter.BannerAdapter

/**
 * <p>
 *   外跳游戏 乐玩
 * </p>
 */
class GameListV2OutsideJumpFunPlayProvider(
    private val listener: ItemActionListener,
) : BaseItemProvider2() {

    /**
     * convert binds a row only when the item's itemType equals this value.
     */
    override fun getItemViewType(): Int {
        return 11
    }

    override fun getLayoutId(): Int {
        return R.layout.item_game_list_v2_style_outside_jump_game
    }

    /**
     * Reports the visible games again when the row comes back on screen, because the inner list
     * may not have scrolled in between.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder, item: GameListV2Item) {
        super.onViewAttachedToWindow(holder, item)
        Logger.log(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
        )

        val binding = ItemGameListV2StyleOutsideJumpGameBinding.bind(holder.itemView)
        exposureListener.onUserVisible(binding.rvGameList)
    }

    override fun convert(holder: BaseViewHolder, item: GameListV2Item) {
        // Items of another type or class return early, so the row keeps whatever it showed before.
        if (item.itemType != itemViewType || item !is OutsideJumpGameEntity) {
            return
        }

        val binding = ItemGameListV2StyleOutsideJumpGameBinding.bind(holder.itemView)

        // 设置游戏列表
        binding.rvGameList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // One adapter instance exists per provider, so every row this provider binds shares the
        // same adapter and its data.
        binding.rvGameList.adapter = gameListAdapter
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800L)) return@setOnItemClickListener
            val product = adapter.data[position] as? ProductItem ?: return@setOnItemClickListener
            listener.onItemClicked(position, product)
        }
        // Removing the listener before adding it keeps it registered once, however often the row
        // is rebound. reset runs before the new games are set, so exposure starts over for them.
        binding.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        binding.rvGameList.addOnScrollListener(exposureListener)
        // The copy gives the adapter its own list instead of the entity's list.
        gameListAdapter.setNewInstance(ArrayList(item.data().games()))
        // Reports the games that are visible right after binding, without waiting for a scroll.
        exposureListener.onUserVisible(binding.rvGameList)

        // 设置轮播
        val bannerAdapter = OutsideJumpGameBannerAdapter(item.data().banners())
        // The cast throws if the context is not a FragmentActivity. Orientation 1 makes the banner
        // vertical, and it advances every 3000 ms.
        binding.banner.addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(bannerAdapter)
            // vertical
            .setOrientation(1)
            .setLoopTime(3000)
    }

    /** 游戏列表 */
    private val gameListAdapter by lazy {
        OutsideJumpGameListAdapter()
    }

    /**
     * Tracks which games in the horizontal list have been seen, keyed by product id.
     */
    private val exposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            // The bounds check drops positions that no longer exist after the data was replaced,
            // for example position 5 when only 3 games are loaded.
            if (position >= 0 && position < gameListAdapter.data.size) {
                listener.onItemExposed(position, gameListAdapter.getItem(position))
            }
        }

        // A valid position is marked with its product's prdId as the key. Any other position is
        // not marked.
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            return if (position >= 0 && position < gameListAdapter.data.size) {
                Pair(true, gameListAdapter.getItem(position).prdId)
            } else {
                Pair(false, null)
            }
        }

        // Marking a position needs no extra work here.
        override fun onMarkItemExposure(position: Int, markKeyword: String) {
        }
    }

    class OutsideJumpGameListAdapter : BaseQuickAdapter<ProductItem, BaseViewHolder>(
        R.layout.item_game_list_v2_item_style_outside_jump_game,
    ) {

        override fun convert(holder: BaseViewHolder, item: ProductItem) {
            val binding = ItemGameListV2ItemStyleOutsideJumpGameBinding.bind(holder.itemView)
            binding.iv.loadImage(
                url = item.posterUrl,
                placeholder = R.drawable.bg_f4f4f4_c6,
            )
            binding.tvGameName.text = item.productName
            // The bar takes star as the score and starScore as the count.
            binding.gameScoreRatingBar.setScore(score = item.star, count = item.starScore)
            binding.tvMoney.text = item.incomeStr + StringDecoder.decode("")
        }
    }

    interface ItemActionListener {
        fun onItemClicked(position: Int, item: ProductItem)
        fun onItemExposed(position: Int, item: ProductItem)
    }

    class OutsideJumpGameBannerAdapter(
        data: List<OutsideJumpBannerItem>,
    ) : BannerAdapter<OutsideJumpBannerItem, OutsideJumpGameBannerAdapter.ViewHolder>(data) {

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_game_list_v2_banner_style_outside_jump_game,
                parent,
                false,
            )
            return ViewHolder(view)
        }

        /**
         * A null holder or item leaves the banner page unbound.
         */
        override fun onBindView(holder: ViewHolder?, item: OutsideJumpBannerItem?, position: Int, size: Int) {
            holder ?: return
            item ?: return
            holder.binding.ivIcon.loadImage(
                url = item.iconUrl(),
                placeholder = R.drawable.bg_f4f4f4_circle,
            )
            // Builds the name as two coloured spans: the title with a suffix, then the detail.
            SpanUtils.with(holder.binding.tvName)
                .append(item.title() + StringDecoder.decode(""))
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .append(item.detail() + "")
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .create()
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The binding is created once per holder, so onBindView does not look up views again.
             */
            val binding = ItemGameListV2BannerStyleOutsideJumpGameBinding.bind(view)
        }
    }
}
