/*
 * Drawer popup that shows the user's balance, props, activity items and a recommended product in
 * one RecyclerView and passes user actions to the host through RedPacketCallback. Each GameAdApi
 * request is wrapped with suspendCoroutine and awaited in turn inside mainScope, and the results
 * are put into the adapter list in a fixed order. gameAppId, gameAppName and redeemQqDeeplink
 * should be set before initialRefresh, since requests, events and clicks read them. Every show
 * runs secondRefresh, which fetches everything again except the recommended product. onShow and
 * onDismiss pair an enter and an exit on a per-context game time statistician.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import com.daltatix.yhyyb.game.bussiness.container.gameTimeStatisticianFor
import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.core.DrawerPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessEnhancedRedpacketSiderbarBinding
import com.talratra.guang.adsource.mediatomsource.GetCashItem
import com.talratra.guang.adsource.mediatomsource.CacheEntry
import com.talratra.guang.adsource.mediatomsource.SignInListItem
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.ListItem
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.ProductInfo2
import com.talratra.guang.adsource.mediatomsource.PropsItem
import com.talratra.guang.adsource.mediatomsource.QuotaItem
import com.talratra.guang.adsource.mediatomsource.RecommendItem
import com.talratra.guang.adsource.mediatomsource.SignInResponse
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.UserInfo2
import com.talratra.guang.adsource.mediatomsource.VipAdCardList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 红包侧边栏-对外入口
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketSidebar(
    context: Context,
    internal val callback: RedPacketCallback
) : DrawerPopupView(context) {

    companion object {
        /**
         * Shows the given sidebar through XPopup, and a tap outside dismisses it. Each show runs
         * the lifecycle below: beforeShow refreshes the data, and onShow and doAfterShow record
         * the visit.
         */
        fun show(context: Context, sidebar: GameEnhancedRedPacketSidebar) {
            XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(sidebar)
                .show()
        }
    }

    // ViewBinding
    private var binding: WanGameBusinessEnhancedRedpacketSiderbarBinding? = null

    // 协程作用域
    private val mainScope = MainScope()

    // 外部传入的数据
    var gameAppId = ""
    var gameAppName = ""

    var redeemQqDeeplink = ""

    // Adapter
    internal val adapter: GameEnhancedRedPacketSidebarAdapter by lazy {
        // Lazily created on first use, which can be onCreate or a refresh coroutine, whichever
        // comes first. The listener holds this sidebar and reads its fields back when clicked.
        GameEnhancedRedPacketSidebarAdapter(AdapterListener(context, this))
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_enhanced_redpacket_siderbar
    }

    override fun onCreate() {
        super.onCreate()
        // 初始化View
        WanGameBusinessEnhancedRedpacketSiderbarBinding.bind(popupImplView).apply {
            rvSideBar.layoutManager = LinearLayoutManager(context)
            rvSideBar.adapter = adapter
            tvExitGame.setOnClickListener {
                callback.onConvertCash()
                dismiss()
            }
        }
    }

    override fun beforeShow() {
        super.beforeShow()
        // Runs on every show before the drawer is visible. The launched coroutine finishes later,
        // so the drawer first shows whatever list the adapter already holds.
        secondRefresh()
    }

    override fun onShow() {
        super.onShow()
        // The statistician lookup is keyed by context.toString(). If none is found nothing is
        // recorded, and onDismiss makes the same lookup, so the enter and exit calls stay paired.
        val statistician = gameTimeStatisticianFor(context.toString()) ?: return
        statistician.enterScope(StringDecoder.decode(""))
    }

    override fun onDismiss() {
        super.onDismiss()
        val statistician = gameTimeStatisticianFor(context.toString()) ?: return
        statistician.exitScope(StringDecoder.decode(""))
    }

    /**
     * 销毁资源
     */
    fun dispose() {
        // Cancels all coroutines launched by the refresh methods. Any launch after this is
        // cancelled at once, so no later refresh reaches the adapter.
        mainScope.cancel()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        EventReporter.report(
            StringDecoder.decode(""),
            JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), gameAppId)
                put(StringDecoder.decode(""), gameAppName)
            }
        )
    }

    /**
     * 初次刷新数据
     */
    fun initialRefresh() {
        // The four awaits run one after another, and the list is set only after all four requests
        // have answered. A callback that never answers leaves the list unset.
        mainScope.launch {
            val mutableList: MutableList<ListItem> = mutableListOf()
            val quotaItem = refreshQuota()
            val propsItem = refreshProps()
            val headerItemList = refreshHotActivityList()
            val recommendItem = refreshRecommendProduct()
            // The order is fixed: quota first, props only when non-empty, then the activity items,
            // then the recommended product.
            mutableList.add(quotaItem)
            // 这里判断道具是否有效-如果没有道具-则不展示道具面板
            if (propsItem.props.isNotEmpty()) {
                mutableList.add(propsItem)
            }
            mutableList.addAll(headerItemList)
            mutableList.add(recommendItem)

            // 设置到 Adapter
            adapter.setNewInstance(mutableList)

            // Runs after the list is set. For a GetCashItem or SignInListItem with status 1, or a
            // SignInResponse with todaySignInStatus 1, it checks that type's own GameBusinessStore
            // flag and date check. If both pass, it saves the date with that type's own save
            // method and then calls onRedeemCodeClick.
            headerItemList.forEach { entry ->
                if (entry is GetCashItem) {
                    if (entry.status == 1) {
                        val store = GameBusinessStore
                        if (store.getDefaultFlagAlt() && store.isDateChanged()) {
                            store.saveDefaultDate()
                            callback.onRedeemCodeClick()
                        }
                    }
                } else if (entry is SignInListItem) {
                    if (entry.status == 1) {
                        val store = GameBusinessStore
                        if (store.getDefaultFlagThree() && store.isDateChangedAlt()) {
                            store.saveDateDefault()
                            callback.onRedeemCodeClick()
                        }
                    }
                } else if (entry is SignInResponse) {
                    if (entry.todaySignInStatus == 1) {
                        val store = GameBusinessStore
                        if (store.getDefaultFlagShared() && store.isDateChangedDefault()) {
                            store.saveDateString()
                            callback.onRedeemCodeClick()
                        }
                    }
                }
            }
        }
    }

    /**
     * 二次刷新数据
     */
    private fun secondRefresh() {
        mainScope.launch {
            val mutableList: MutableList<ListItem> = mutableListOf()
            // Read before the awaits, so the recommended product is taken from the list that was
            // current when this refresh started. If initialRefresh has not set its list yet, no
            // RecommendItem is found and the new list has none.
            val currentData = adapter.data
            val quotaItem = refreshQuota()
            val propsItem = refreshProps()
            val headerItemList = refreshHotActivityList()
            // 从 Adapter 中获取推荐数据，保证推荐列表一直不变
            val recommendItem =
                currentData.firstOrNull { it is RecommendItem }
            mutableList.add(quotaItem)
            // 这里判断道具是否有效-如果没有道具-则不展示道具面板
            if (propsItem.props.isNotEmpty()) {
                mutableList.add(propsItem)
            }
            mutableList.addAll(headerItemList)
            if (recommendItem != null) {
                mutableList.add(recommendItem)
            }
            // 设置到 Adapter
            adapter.setNewInstance(mutableList)
        }
    }

    /**
     * 我的余额额度信息
     */
    private suspend fun refreshQuota(): QuotaItem {
        // Suspends until QuotaCallback resumes. That callback resumes on both success and failure,
        // so a failed request gives a fallback item instead of an exception.
        return suspendCoroutine { continuation ->
            GameAdApi.fetchSummary(QuotaCallback(continuation))
        }
    }

    /**
     * 我的道具信息
     */
    private suspend fun refreshProps(): PropsItem {
        return suspendCoroutine { continuation ->
            GameAdApi.fetchVipAdCardList(object : GameAdApi.Callback2<VipAdCardList> {
                // isSuccess is not checked: a null update simply gives no ad cards, and the scene
                // props from the per-context scene manager are still added after them.
                override fun onResult(isSuccess: Boolean, update: VipAdCardList?, msg: String?, errorCode: String?) {
                    val cardList: MutableList<CacheEntry> = mutableListOf<CacheEntry>()
                    val assetList = update?.vipAdCardInfoVOList ?: emptyList()
                    assetList.forEach { entry ->
                        cardList.add(CacheEntry.create(entry))
                    }
                    val scene = getPropsSceneManager(context.toString())
                    val propsList = scene?.loadGameProps() ?: emptyList()
                    // 添加广告道具和场景道具
                    val mutableList = mutableListOf<CacheEntry>().also { item ->
                        item.addAll(cardList)
                        item.addAll(propsList)
                    }
                    // 返回数据
                    continuation.resume(PropsItem(mutableList))
                }
            })
        }
    }

    /**
     * 热门活动信息
     */
    private suspend fun refreshHotActivityList(): List<ListItem> {
        return suspendCoroutine { continuation ->
            GameAdApi.fetchItemList(CardListCallback(continuation))
        }
    }

    /**
     * 推荐商品信息
     */
    private suspend fun refreshRecommendProduct(): RecommendItem {
        // Sends gameAppId as it is when the request starts.
        return suspendCoroutine { continuation ->
            GameAdApi.fetchVersionInfo(gameAppId, RecommendCallback(continuation))
        }
    }

    /**
     * 这里是刷新数据的时候使用的
     */
    fun refreshOnRedeemSuccess() {
        // Fetches only the quota again and swaps it in place. The index is looked up after the
        // fetch returns, and if the list then has no QuotaItem the fetched value is dropped.
        mainScope.launch {
            val mutableList = adapter.data
            val quotaItem = refreshQuota()
            val index = mutableList.indexOfFirst { entry -> entry is QuotaItem }
            if (index >= 0) {
                mutableList[index] = quotaItem
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * 用户信息变化后刷新额度项中的昵称和头像
     */
    fun updateUserInfo(userInfo: UserInfo2) {
        // Runs on the main dispatcher after the current call returns, not at once. The existing
        // QuotaItem is changed in place and only its row is redrawn; with no QuotaItem nothing
        // changes.
        mainScope.launch {
            val mutableList = adapter.data
            val index =
                mutableList.indexOfFirst { entry -> entry is QuotaItem }
            if (index >= 0) {
                val existingItem = mutableList[index] as? QuotaItem
                existingItem?.let { item ->
                    item.nickname = userInfo.nickname
                    item.headPortrait = userInfo.headPortrait
                    mutableList[index] = item
                    adapter.notifyItemChanged(index) // 刷新这一项的显示
                }
            }
        }
    }

    /**
     * Implemented by the host. AdapterListener maps list clicks onto these methods, the exit
     * button calls onConvertCash, and initialRefresh calls onRedeemCodeClick.
     */
    interface RedPacketCallback {

        fun onTaskClick()

        fun onWithdrawClick()

        fun onInviteClick()

        fun onGameClick()

        fun onCountdownTick(time: Long)

        fun onProductClick(product: ProductInfo2)

        fun onConvertCash()

        fun onRedeemCodeClick()
    }
}
