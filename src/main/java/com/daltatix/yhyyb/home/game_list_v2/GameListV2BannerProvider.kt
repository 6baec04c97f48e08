/*
 * Shows a group of banners as a horizontal carousel that pages by itself, with one page per
 * BannerData, and reports clicks, shown pages and selected pages through BannerCallback. convert
 * builds a new SplashBanner adapter for the group, sets up the carousel and its indicator,
 * attaches a PageChangeListener, and keeps the adapter in the banner field. onViewAttachedToWindow
 * reads that field to report the current page again when the row comes back on screen.
 * SplashBanner fills each page from one of two payloads, chosen by type, and hides the reward
 * views for VIP users.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2Banner2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerBinding
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.BannerData
import com.talratra.guang.adsource.mediatomsource.BannerGroupItem
import com.talratra.guang.adsource.mediatomsource.BaseItemProvider2
import com.talratra.guang.adsource.mediatomsource.GameListV2Item
import com.talratra.guang.adsource.mediatomsource.ProductItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.config.IndicatorConfig

/**
 * Banner 卡片
 */
class GameListV2BannerProvider(
    internal val callback: BannerCallback
) : BaseItemProvider2() {

    /**
     * Holds the adapter from the latest convert call. It is null until the first bind, and each
     * bind overwrites it, so it reflects only the row bound last.
     */
    private var banner: SplashBanner? = null

    /**
     * convert compares each item's itemType with this value, so only items of type 1 are filled.
     */
    override fun getItemViewType(): Int {
        return 1
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder, item: GameListV2Item) {
        super.onViewAttachedToWindow(holder, item)
        // Before any bind there is no adapter, so the attach event reports nothing.
        val localBanner = banner ?: return
        val vb = ItemGameListV2BannerBinding.bind(holder.itemView)
        val currentItem = vb.banner.currentItem
        // With 3 real pages, only indices 0 to 2 pass this check; index 3 or -1 returns without
        // calling back.
        if (currentItem < 0 || currentItem >= localBanner.realCount) return
        // getData returns the adapter's element type, which is BannerData, so this cast matches
        // the list passed in convert.
        val currentData = localBanner.getData(currentItem) as BannerData
        callback.onPageSelected(currentItem, currentData)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_game_list_v2_banner
    }

    override fun convert(holder: BaseViewHolder, item: GameListV2Item) {
        // only handle items of this provider's type that carry the banner group
        val bannerGroup =
            (if (item.itemType == getItemViewType() && item is BannerGroupItem) item else null) ?: return
        val vb = ItemGameListV2BannerBinding.bind(holder.itemView)
        // Dots are wan_dp_5 square, and the selected dot is widened to wan_dp_12.
        val indicatorWH = context.resources.getDimensionPixelSize(R.dimen.wan_dp_5)
        val indicatorWidthSelected = context.resources.getDimensionPixelSize(R.dimen.wan_dp_12)
        // A fresh adapter is made on every bind over bannerGroup.banners, the same list
        // PageChangeListener indexes by position.
        val banner = SplashBanner(bannerGroup.banners, callback)
        // The cast throws ClassCastException if the host context is not a FragmentActivity. Pages
        // advance every 3000 ms.
        vb.banner.addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(banner)
            .setOrientation(RecyclerView.HORIZONTAL)
            .setLoopTime(3000)
            .setIndicator(vb.indicator, false)
            .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            .setIndicatorWidth(indicatorWH, indicatorWidthSelected)
            .setIndicatorHeight(indicatorWH)
            .setIndicatorNormalColor(Color.parseColor(StringDecoder.decode("")))
            .setIndicatorSelectedColor(Color.WHITE)
            .addOnPageChangeListener(PageChangeListener(bannerGroup, this))
        // It is stored last so that onViewAttachedToWindow only sees an adapter that has been
        // fully configured.
        this.banner = banner
    }

    /**
     * Turns each BannerData into one carousel page and forwards taps on a page to the callback.
     */
    class SplashBanner(
        data: List<BannerData>,
        private val callback: BannerCallback
    ) : BannerAdapter<BannerData, SplashBanner.ViewHolder>(data) {

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_game_list_v2_banner_2, parent, false)
            return ViewHolder(view)
        }

        override fun onBindView(
            holder: ViewHolder?,
            rg: BannerData?,
            position: Int,
            size: Int
        ) {
            // A null holder or null data leaves the page as it was.
            if (holder == null) return
            rg ?: return
            val bean = rg.gameBean
            val bh: ProductItem? = rg.productItem
            // Type 5 needs gameBean and type 6 needs productItem. A type without its payload falls
            // through to the blank branch.
            if (rg.type == 5 && bean != null) {
                holder.binding.ivBanner.loadImage(bean.displayRotatingUrl, placeholder = R.color.white)
                holder.binding.tvGameName.text = bean.productName
                // For VIP users the red packet and reward text are hidden. Otherwise they are
                // shown with the income text.
                if (AppPrefsStore.getInstance().isVipUser()) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text = bean.displayIncome + StringDecoder.decode("")
                }
                holder.binding.tvGameTitle.text = bean.formatInPlayNumber() + StringDecoder.decode("")
                holder.binding.gameScoreRatingBar.setScore(bean.star, bean.starScore)
                holder.binding.ivRedPacket.setImageResource(R.mipmap.img_game_list_v2_red_packet)
                holder.binding.tvGo.setImageResource(R.mipmap.img_game_banner_btn_1)
                // The debounced tap reports this page's position and its BannerData.
                ClickUtils.applySingleDebouncing(holder.binding.root) {
                    callback.onItemClick(position, rg)
                }
            } else if (rg.type == 6 && bh != null) {
                holder.binding.ivBanner.loadImage(bh.rotatingUrl, placeholder = R.color.white)
                holder.binding.tvGameName.text = bh.productName
                if (AppPrefsStore.getInstance().isVipUser()) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text = bh.incomeStr + StringDecoder.decode("")
                }
                // Product pages have no play-count title, so the text a recycled holder kept is
                // cleared.
                holder.binding.tvGameTitle.text = ""
                holder.binding.gameScoreRatingBar.setScore(bh.star, bh.starScore)
                holder.binding.ivRedPacket.setImageResource(R.mipmap.img_outside_jump_game_6)
                holder.binding.tvGo.setImageResource(R.mipmap.img_game_banner_btn_2)
                ClickUtils.applySingleDebouncing(holder.binding.root) {
                    callback.onItemClick(position, rg)
                }
            } else {
                // Every field that can show content is reset, so a recycled holder does not keep
                // an earlier page.
                holder.binding.ivBanner.loadImage("", placeholder = R.color.white)
                holder.binding.tvGameName.text = ""
                if (AppPrefsStore.getInstance().isVipUser()) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text = ""
                }
                holder.binding.tvGameTitle.text = ""
                holder.binding.gameScoreRatingBar.setScore(0.0, "")
                // Replacing the listener here replaces the handler an earlier bind of this holder
                // set up.
                ClickUtils.applySingleDebouncing(holder.binding.root) {

                }
            }
        }

        /**
         * The binding is made once per holder, so onBindView reuses it instead of binding again.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = ItemGameListV2Banner2Binding.bind(itemView)
        }

    }

    /**
     * onPageSelected can come both from PageChangeListener and from the provider's attach handler.
     * onItemShown comes only from the listener.
     */
    interface BannerCallback {
        fun onItemClick(position: Int, data: BannerData)
        fun onItemShown(position: Int, data: BannerData)
        fun onPageSelected(position: Int, data: BannerData)
    }

}
