/*
 * Hosts the home game list. On the first lazy load it shows the loading state and asks the
 * activity-scoped GameListV2ViewModel for the list and the search hot words, then renders each
 * GameListState through a multi-provider adapter. A refresh result replaces the list and starts
 * the home pop requests once, while a load-more result appends. The recently-played row is kept at
 * index 0 and patched in place from its own LiveData. Every provider, banner and item callback
 * ends in one of a few routes: open a game and report it, open an outside app's reward page, open
 * the more page for a category, or report an exposure.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageGameListV2Binding
import com.daltatix.yhyyb.home.EmbedGameV2Dialog
import com.daltatix.yhyyb.home.HomeDialogPopManager
import com.daltatix.yhyyb.home.HomeVm
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity
import com.daltatix.yhyyb.home.search.GameSearchActivity
import com.daltatix.yhyyb.utils.WanUtil
import com.scwang.smartrefresh.header.MaterialHeader
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.BannerData
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameListListener
import com.talratra.guang.adsource.mediatomsource.GameListV2ItemCallback
import com.talratra.guang.adsource.mediatomsource.GameListV2ItemListener
import com.talratra.guang.adsource.mediatomsource.GameListV2RecentlyPlayData
import com.talratra.guang.adsource.mediatomsource.ProductItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/**
 * 首页第一个 Tab：游戏列表V2
 */
class GameListV2Fragment : ViewPagerLazyFragment<PageGameListV2Binding>(), GameListV2Adapter.ItemCallback,
    GameListV2BannerProvider.BannerCallback, GameListListener, GameListV2ItemListener,
    GameListV2OutsideJumpProvider.OutsideJumpCallback, GameListV2OutsideJumpFunPlayProvider.ItemActionListener,
    GameListV2RecentlyPlayProvider.RecentlyPlayCallback {

    /**
     * Argument keys. newInstance writes all three, and startHomePop reads the flag and topic back
     * through requireArguments.
     */
    companion object {
        private const val KEY_FLAG = "flag"
        private const val KEY_USER_ID = "userId"
        private const val KEY_TOPIC = "gameTopicCode"

        fun newInstance(flag: Boolean, userId: String?, gameTopicCode: String?) = GameListV2Fragment().apply {
            arguments = Bundle().apply {
                putBoolean(KEY_FLAG, flag)
                putString(KEY_USER_ID, userId)
                putString(KEY_TOPIC, gameTopicCode)
            }
        }
    }

    /**
     * Taken from the activity's ViewModelProvider, so the list state, the page cursor and the last
     * LiveData values outlive this fragment's view and are shared with anything else that asks the
     * activity for GameListV2ViewModel.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity())[GameListV2ViewModel::class.java] }
    private val adapter by lazy { GameListV2Adapter(this) }
    private val searchHotKeyBanner by lazy { SearchGameHotKeyBanner() }
    /**
     * Hot word the search banner shows at the moment. It is set to the first word when search info
     * arrives and updated on each banner page change.
     */
    private var currentHotKeyword = ""
    /**
     * Guards startHomePop so the intention request and the cold-start pop run once per fragment
     * instance, even though every refresh result calls it.
     */
    private var popStarted = false

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) =
        PageGameListV2Binding.inflate(inflater, container, false)

    /**
     * Registers the eight item providers before the adapter is set on the RecyclerView, then wires
     * refresh, load-more, retry and search, and last subscribes to the ViewModel and HomeVm. All
     * observers use viewLifecycleOwner, so they end with the view; a new observe call receives the
     * last value again.
     */
    override fun initView() {
        listOf(
            GameListV2RecentlyPlayProvider(this), GameListV2BannerProvider(this), GameListV2Style1Provider(this),
            GameListV2Style2Provider(this), GameListV2Style3Provider(this), GameListV2Style4Provider(this),
            GameListV2OutsideJumpProvider(this), GameListV2OutsideJumpFunPlayProvider(this)
        ).forEach { adapter.addItemProvider(it.provider) }
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        // Paging is driven by the ViewModel. The list observer ends each load with
        // loadMoreComplete or loadMoreEnd.
        adapter.loadMoreModule.setOnLoadMoreListener { viewModel.loadMore() }
        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        binding.srlGameList.setOnRefreshListener { viewModel.refresh() }
        // Retry from the empty state repeats the full first load, including the loading view and
        // the search info request.
        binding.statusLayout.setEmptyRetryListener { load() }
        // Single debouncing keeps a fast double tap from starting the search screen twice.
        ClickUtils.applySingleDebouncing(binding.bgSearch) { go2Search() }
        // Hot words scroll vertically every 3000 ms and cannot be swiped. A tap on any word opens
        // search.
        binding.searchBanner.addBannerLifecycleObserver(viewLifecycleOwner).setAdapter(searchHotKeyBanner)
            .setOrientation(ViewPager2.ORIENTATION_VERTICAL)
            .setLoopTime(3000)
            .setUserInputEnabled(false)
            .setOnBannerListener { _, _ -> go2Search() }
            .addOnPageChangeListener(object : com.youth.banner.listener.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageSelected(position: Int) {
                    // The range check keeps getData from being asked for a position that the
                    // banner's current data does not hold.
                    if (position in 0 until searchHotKeyBanner.itemCount) currentHotKeyword = searchHotKeyBanner.getData(position) as String
                }
            })

        // finishRefresh runs for every result, including a load-more, so the pull header always
        // closes. A refresh shows the empty or content state, replaces the whole list (the
        // recently-played row included, since refresh puts it first) and calls startHomePop. A
        // load-more only appends its page. hasMore picks the footer state, and loadMoreEnd stops
        // further load-more calls.
        viewModel.gameListLiveData.observe(viewLifecycleOwner) {
            binding.srlGameList.finishRefresh()
            if (it.isRefresh) {
                if (it.items.isEmpty()) binding.statusLayout.showEmpty() else binding.statusLayout.showContent()
                adapter.setNewInstance(it.items.toMutableList())
                startHomePop()
            } else {
                adapter.addData(it.items)
            }
            if (it.hasMore) adapter.loadMoreModule.loadMoreComplete() else adapter.loadMoreModule.loadMoreEnd()
        }
        // The recently-played row lives only at index 0. A null value removes an existing row. A
        // value replaces the row if one is there and is otherwise inserted at the top; for
        // example, [banner, style1] becomes [recent, banner, style1].
        viewModel.recentPlayLiveData.observe(viewLifecycleOwner) {
            val hasRow = adapter.data.firstOrNull() is GameListV2RecentlyPlayData
            when {
                it == null -> if (hasRow) adapter.removeAt(0)
                hasRow -> adapter.setData(0, it)
                else -> adapter.addData(0, it)
            }
        }
        viewModel.searchInfoLiveData.observe(viewLifecycleOwner) {
            val words = it.hotKeywordList.map { word -> word.keyword }
            // Starts at the first word, or empty when the list is empty, before the banner's page
            // callbacks take over.
            currentHotKeyword = words.firstOrNull() ?: ""
            binding.searchBanner.setDatas(words)
        }
        // HomeVm is activity-scoped as well. A true intention-refresh value reloads the list, and
        // the two entry views follow their LiveData.
        val homeVm = HomeVm.get(requireActivity())
        homeVm.gameIntentionRefreshLive.observe(viewLifecycleOwner) { if (it) viewModel.refresh() }
        homeVm.speedPassEnterLive.observe(viewLifecycleOwner) { if (it) binding.speedPassEnterView.show() else binding.speedPassEnterView.hide() }
        homeVm.welfareCenterEnterLive.observe(viewLifecycleOwner) { binding.welfareCenterEnterView.show(it) }
        // Each embed-game value shows a dialog through HomeDialogPopManager. Confirming it opens
        // that game by its prdId and name.
        homeVm.embedGameTiktokVideoLive.observe(viewLifecycleOwner) { detail ->
            HomeDialogPopManager.instance.showEmbedGameV2Dialog(requireContext(), detail, object : EmbedGameV2Dialog.Callback {
                override fun onConfirm() = AdController.getInstance().openGame(detail.prdId, detail.productName)
                override fun onDismiss() {}
            })
        }
    }

    override fun initData() {
    }

    /**
     * The first load runs from lazyInitData; initData stays empty.
     */
    override fun lazyInitData() {
        super.lazyInitData()
        load()
    }

    /**
     * Shows the loading view, then starts the list refresh and the hot-word request. The two run
     * independently and report through separate LiveData.
     */
    private fun load() {
        binding.statusLayout.showLoading()
        viewModel.refresh()
        viewModel.requestSearchInfo()
    }

    // 首次拿到列表后再请求游戏意向与冷启动弹窗
    private fun startHomePop() {
        if (popStarted) return
        // popStarted is never reset here, so later refreshes (pull, retry, intention refresh) do
        // not repeat the pop requests.
        popStarted = true
        val homeVm = HomeVm.get(requireActivity())
        homeVm.gameIntentionRequest()
        // The cold-start call takes the flag and topic code that were given to newInstance.
        homeVm.coldStartBallV2(requireArguments().getBoolean(KEY_FLAG), requireArguments().getString(KEY_TOPIC))
    }

    /**
     * Returns quietly when the fragment is detached. Otherwise it starts search with a
     * shared-element transition from the search background.
     */
    private fun go2Search() {
        val mContext = context ?: return
        GameSearchActivity.start(
            mContext,
            ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), binding.bgSearch, StringDecoder.decode("")).toBundle()
        )
    }

    /**
     * Opens the game through AdController, then reports the open with the game's id and name.
     */
    private fun openGame(bean: GameV2Bean) {
        AdController.getInstance().openGame(bean.prdId, bean.productName)
        report(StringDecoder.decode(""), bean)
    }

    /**
     * Opens the reward page of an outside app by its periodId. It does nothing when detached.
     */
    private fun openOutsideGame(item: ProductItem) {
        val mContext = context ?: return
        WanUtil.openRewardPage(mContext, StringDecoder.decode(""), item.periodId, "")
    }

    /**
     * Opens the more list for the category type that came from a tab or more click. It does
     * nothing when detached.
     */
    private fun openMore(categoryType: Int) {
        val mContext = context ?: return
        GameListMoreActivity.start(mContext, categoryType, StringDecoder.decode(""), "")
    }

    /**
     * Builds one event holding a constant pair plus the game's prdId and productName, and sends
     * it.
     */
    private fun report(event: String, bean: GameV2Bean) {
        EventReporter.newEvent(event)
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), bean.prdId)
            .putString(StringDecoder.decode(""), bean.productName)
            .send()
    }

    /**
     * Exposure callbacks that carry only a position, the whole banner or an outside item do
     * nothing here. Only game exposures that carry a bean are reported.
     */
    override fun onItemExposed(position: Int) {}

    override fun onBannerExposed() {}

    override fun onItemClick(position: Int, data: BannerData) {
        // Type 5 opens a game and type 6 opens an outside app's reward page. The type must match
        // and the payload must be non-null, so an item with the wrong type for its payload does
        // nothing.
        data.gameBean?.takeIf { data.type == 5 }?.let { openGame(it) }
        data.productItem?.takeIf { data.type == 6 }?.let { openOutsideGame(it) }
    }

    override fun onItemShown(position: Int, data: BannerData) {
        // A shown banner item is reported only when it carries a game.
        data.gameBean?.let { report(StringDecoder.decode(""), it) }
    }

    override fun onPageSelected(position: Int, data: BannerData) {}

    /**
     * The providers name their exposure callbacks differently, but all four reach report with the
     * bean.
     */
    override fun onGameExposed(position: Int, bean: GameV2Bean) = report(StringDecoder.decode(""), bean)

    override fun onGameExposure(position: Int, bean: GameV2Bean) = report(StringDecoder.decode(""), bean)

    override fun onItemExposure(position: Int, bean: GameV2Bean) = report(StringDecoder.decode(""), bean)

    override fun onItemExposed(bean: GameV2Bean) = report(StringDecoder.decode(""), bean)

    /**
     * Likewise, the four game click callbacks from the list providers all go to openGame.
     */
    override fun onGameClick(position: Int, bean: GameV2Bean) = openGame(bean)

    override fun onItemClick(position: Int, bean: GameV2Bean) = openGame(bean)

    override fun onItemClicked(position: Int, bean: GameV2Bean) = openGame(bean)

    override fun onGoClick(position: Int, bean: GameV2Bean) = openGame(bean)

    /**
     * Tab clicks and more clicks both pass the second tab type straight to openMore.
     */
    override fun onTabClick(jumpSecondTabType: Int) = openMore(jumpSecondTabType)

    override fun onMoreClick(jumpSecondTabType: Int) = openMore(jumpSecondTabType)

    /**
     * Outside-app items open their reward page; their exposure is not reported.
     */
    override fun onItemClicked(position: Int, item: ProductItem) = openOutsideGame(item)

    override fun onItemExposed(position: Int, item: ProductItem) {}
}
