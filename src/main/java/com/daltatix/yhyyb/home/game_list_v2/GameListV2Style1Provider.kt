/*
 * Renders one home-page game row of view type 2. The row holds a horizontal strip of game cards, a
 * vertically looping banner of user entries for non-VIP users, a title and an optional "more"
 * link. convert attaches the single shared gameAdapter to the row's RecyclerView, re-registers
 * exposureListener, replaces the adapter's data with the row's records, then runs an exposure
 * check so onGameExposed also fires for cards already on screen. Card clicks are debounced and
 * passed to listener.onGameClick, and the "more" link calls listener.onTabClick. VIP status is
 * read from AppPrefsStore on every bind, both for the row and for each card.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2UserRandomInfo
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerStyle1Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle1Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style1Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.BaseItemProvider2
import com.talratra.guang.adsource.mediatomsource.GameListListener
import com.talratra.guang.adsource.mediatomsource.GameListV2Style1Item
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.GameListV2Item
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

/**
 * 首页的游戏列表样式V2 1号样式
 */
class GameListV2Style1Provider(private val listener: GameListListener) : BaseItemProvider2() {

    /**
     * Created once per provider and reused by every row this provider binds, so each convert call
     * overwrites the data left by the previous row.
     */
    private val gameAdapter by lazy {
        Style1ListAdapter()
    }

    /**
     * Exposure keys are product ids: shouldMarkExposure maps a position to its prdId, and
     * onItemExposure reports the card to the listener. Both check the position against
     * gameAdapter's current data, because the list can be replaced between scroll callbacks. A
     * position out of range yields false to null and no report.
     */
    private val exposureListener = object : ItemExposureOnScrollListener<String>() {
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
     * convert compares each item's itemType against this value, so rows carrying any other type
     * are skipped.
     */
    override fun getItemViewType(): Int {
        return 2
    }

    override fun getLayoutId(): Int {
        return R.layout.item_game_list_v2_style_1
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder, b: GameListV2Item) {
        super.onViewAttachedToWindow(holder, b)
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        val binding = ItemGameListV2Style1Binding.bind(holder.itemView)
        exposureListener.onUserVisible(binding.rvGameList)
    }

    override fun convert(holder: BaseViewHolder, b: GameListV2Item) {
        // Returns early unless both the type and the class match, so the GameListV2Style1Item
        // fields below are only read on a matching item.
        if (b.itemType != itemViewType || b !is GameListV2Style1Item) return
        val isVipUser = AppPrefsStore.getInstance().isVipUser()
        val binding = ItemGameListV2Style1Binding.bind(holder.itemView)
        binding.rvGameList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvGameList.adapter = gameAdapter
        gameAdapter.setOnItemClickListener { adapter, view, i ->
            onGameItemClick(adapter, view, i)
        }
        // convert runs on every rebind of a recycled view. Removing the listener before adding it
        // keeps exactly one registration. reset() runs while the listener is detached, before the
        // new records are set.
        with(binding.rvGameList) {
            removeOnScrollListener(exposureListener)
            exposureListener.reset()
            addOnScrollListener(exposureListener)
        }
        // Passes a new mutable list, so the adapter never holds or changes the content's own
        // records list. Empty records leave the strip empty.
        gameAdapter.setNewInstance(mutableListOf<GameV2Bean>().apply {
            addAll(b.content.productPage.records)
        })
        // 曝光检测一次
        exposureListener.onUserVisible(binding.rvGameList)
        //加载Banner数据
        if (isVipUser) {
            binding.banner.visibility = View.GONE
        } else {
            binding.banner.visibility = View.VISIBLE
            // A new banner adapter is built on each bind. The context cast requires the host to be
            // a FragmentActivity; any other context throws ClassCastException. The banner flips
            // vertically every 3000 ms.
            val adapter = Style1BannerAdapter(b.content.userRandomInfo)
            binding.banner.addBannerLifecycleObserver(context as FragmentActivity)
                .setAdapter(adapter)
                .setOrientation(Banner.VERTICAL)
                .setLoopTime(3000L)
        }

        binding.tvTitle.text = StringDecoder.decode("")
        // For example, a VIP user never sees the link, and a non-VIP user sees it only when
        // viewMoreGameSwitch is true.
        binding.tvMore.isVisible = !isVipUser && b.content.viewMoreGameSwitch
        binding.tvMore.setOnClickListener {
            onViewMoreClick(b, it)
        }
    }

    class Style1ListAdapter :
        BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_item_style_1) {
        /**
         * Red-packet income is shown only to non-VIP users. Both views are set in each branch, so
         * a recycled card never keeps the visibility of its previous item.
         */
        public override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2ItemStyle1Binding.bind(holder.itemView)
            binding.ivGameIcon.loadImage(item.displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c14)
            binding.tvGameName.text = item.productName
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

    class Style1BannerAdapter(data: List<GameV2UserRandomInfo>) :
        BannerAdapter<GameV2UserRandomInfo, Style1BannerAdapter.ViewHolder>(data) {

        /**
         * A null holder or null data leaves the slide unchanged. The name with its suffix and the
         * amount are appended as two spans with separate colours. Color.parseColor throws
         * IllegalArgumentException if a colour string does not parse.
         */
        override fun onBindView(
            holder: ViewHolder?, data: GameV2UserRandomInfo?, position: Int, size: Int
        ) {
            holder ?: return
            data ?: return
            holder.binding.ivIcon.loadImage(data.headPortrait, placeholder = R.drawable.bg_f4f4f4_circle)
            SpanUtils
                .with(holder.binding.tvName)
                .append("${data.nickName}${StringDecoder.decode("")}").setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .append("${data.amount}").setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .create()
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_game_list_v2_banner_style_1, parent, false
                )
            )
        }

        /**
         * The binding is created once per holder, so onBindView only sets values.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = ItemGameListV2BannerStyle1Binding.bind(itemView)
        }
    }

    private fun onGameItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // DebouncingUtils drops a second click on the same view within 800 ms. The as? cast
        // returns silently if the data entry is not a GameV2Bean.
        if (!DebouncingUtils.isValid(view, 800L)) return
        val item = adapter.data[i] as? GameV2Bean ?: return
        listener.onGameClick(i, item)
    }

    /**
     * 查看更多游戏
     */
    @SensorsDataInstrumented
    @Suppress("WrongConstant")
    private fun onViewMoreClick(b: GameListV2Style1Item, view: View) {
        // The tab type comes from the row's content. The click is then reported to Sensors
        // analytics through trackViewOnClick.
        listener.onTabClick(b.content.jumpSecondTabType)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
