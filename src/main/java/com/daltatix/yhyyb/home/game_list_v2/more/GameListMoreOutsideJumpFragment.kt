/*
 * Shows one category's games as a paged, pull-to-refresh list under a header that shows an amount
 * and offers a withdraw dialog. Fetches go through GameMoreOutsideJumpViewModel, and its LiveData
 * observers fill the adapter: a first page replaces the list, and later pages are appended.
 * Tapping a row requests a detail that a second observer shows in a dialog, while the "go" button
 * opens an installed app or requests a detail for direct download. An exposure scroll listener
 * reports each visible game, and refreshData resets it before every first-page fetch so a reloaded
 * list is reported again.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.header.MaterialHeader
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.PageGameListV2MoreOutsideJumpBinding
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.ExternalLinkHandler
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/**
 * 更多游戏，外跳场景的碎片
 */
class GameListMoreOutsideJumpFragment : AbstractFragment<PageGameListV2MoreOutsideJumpBinding>() {
    /** 分类的数据 */
    var categoryBean: GameV2CategoryBean? = null

    /** 适配器 */
    private val adapter: GameListMoreOutsideJumpAdapter by lazy { GameListMoreOutsideJumpAdapter() }

    /**
     * 是否创建了
     */
    private var isCreate = false

    /**
     * 头部视图
     */
    private var headerView: GameListMoreOutsideHeaderView? = null

    /** 红包提现的弹窗 */
    private fun ballRedPacketWithdraw() {
        // When the fragment has no context, for example while detached, no dialog is shown.
        context?.let {
            RedPacketWithdrawDialogFragment.showDialog(
                    context = it,
                    userId = "",
                    accessToken = "",
                    needStep = false,
                    amount = 0.0,
                    identifier = "",
                    span = "",
                    webJson = "",
                    listener = DialogInterface.OnDismissListener {
                        // After the dialog closes, the area is fetched again so the header amount
                        // and list can reflect a withdrawal made in the dialog.
                        GameMoreOutsideJumpViewModel.get(this).refreshGoodGameQuickBuckArea()
                    }
            )
        }
    }

    /** 获取数据 */
    private fun fetchData(isRefresh: Boolean) {
        // The view model is scoped to this fragment; true is passed for a refresh or first load,
        // and false for load-more.
        GameMoreOutsideJumpViewModel.get(this).refreshGoodGameQuickBuckArea(isRefresh)
    }

    /**
     * 初始化头部视图
     */
    private fun initialHeaderView() {
        // If there is no context, headerView stays null and the later updateMoney calls with ?.
        // are skipped.
        headerView = context?.let {
            GameListMoreOutsideHeaderView(it).apply {
                callback = object : GameListMoreOutsideHeaderView.WithdrawCallback {
                    override fun onWithdrawClick() {
                        ballRedPacketWithdraw()
                    }
                }
                // The header is added to the adapter as soon as it is built, so this must run only
                // once; the isCreate check in initData stops a second header being added.
                adapter.addHeaderView(this)
            }
        }
    }

    // 列表项曝光的埋点
    private val onItemExposureListener = object : ItemExposureOnScrollListener<String>() {
        // The listener measures exposure against adapter.data, which holds only the game beans.
        override fun dataSize(): Int {
            return adapter.data.size
        }

        // An in-range position returns its prdId as the key the listener uses to mark the item;
        // any other position is not marked.
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            if (position in adapter.data.indices) {
                val dataBean = adapter.data[position]
                return true to dataBean.prdId
            }
            return false to null
        }

        // Each call logs the exposure and then sends one event with the category name, product
        // name and prdId.
        override fun onMarkItemExposure(position: Int, markKeyword: String) {
            // 收集到个游戏曝光事件，就要在这里上报
            Logger.log(
                    StringDecoder.decode(""),
                    "${StringDecoder.decode("")}${categoryBean?.name ?: ""}，${position}${StringDecoder.decode("")}${markKeyword}"
            )
            // The list can be replaced by setNewInstance in the meantime, so the index is checked
            // again before it is read.
            if (position !in adapter.data.indices) {
                return
            }
            val dataBean = adapter.data[position]
            // 埋点，本次游戏曝光
            EventReporter.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), categoryBean?.name ?: "")
                    .putString(StringDecoder.decode(""), dataBean.productName)
                    .putString(StringDecoder.decode(""), dataBean.prdId)
                    .putString(StringDecoder.decode(""), dataBean.productName)
                    .send()
        }
    }

    /**
     * The reset must come before the fetch so that games in the new first page are counted as
     * unseen and reported again.
     */
    private fun refreshData() {
        onItemExposureListener.reset()
        fetchData(true)
    }

    /**
     * This can run more than once; the header is built only on the first run, but every run
     * reloads the data.
     */
    override fun initData() {
        if (!isCreate) {
            initialHeaderView()
            isCreate = true
        }
        refreshData()
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter

        // 埋点，在列表滑动的时候进行
        binding.rvGameList.addOnScrollListener(onItemExposureListener)

        // 可以刷新
        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        // The spinner is stopped by finishRefresh only when a first-page result arrives in the
        // list observer.
        binding.srlGameList.setOnRefreshListener {
            refreshData()
        }

        val viewModel = GameMoreOutsideJumpViewModel.get(this)
        // A null emission is ignored and leaves the list unchanged.
        viewModel.goodGameQuickBuckLiveData.observe(this) {
            val bean = (it ?: return@observe).centerBean
            val dataList: MutableList<GameV2Bean> = mutableListOf<GameV2Bean>().apply {
                addAll(bean.productPage.records)
            }

            // For example, a result with current 1 replaces the list, updates the money and ends
            // the refresh, and current 2 is appended after the rows already shown.
            if (bean.productPage.current == 1) {
                headerView?.updateMoney(it.centerBean.withdrawCardAmount)
                binding.srlGameList.finishRefresh()
                adapter.setNewInstance(dataList)
            } else {
                adapter.addData(dataList)
            }

            // loadMoreComplete lets the next scroll to the bottom trigger fetchData(false), and
            // loadMoreEnd stops further loading.
            if (it.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }


            // 刷新之后列表不会滚动，所以需要在这里主动检查当前展示的item
            onItemExposureListener.onUserVisible(binding.rvGameList)
        }
        // The detail arrives as a Result; a null value is skipped.
        viewModel.goodGameQuickBuckDetailLiveData.observe(this) {
            it ?: return@observe
            try {
                // getOrThrow rethrows the failure's exception, so any failed request ends in the
                // toast below.
                val detail = it.getOrThrow()
                OutsideJumpDetailDialog.showDialog(requireContext(), detail.item)
            } catch (e: Exception) {
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        }
        viewModel.goodGameQuickBuckAmountLiveData.observe(this) {
            // 更新UI
            headerView?.updateMoney(it ?: return@observe)
        }

        // fetchData(false) asks the view model for the next page, and the observer above appends
        // it.
        adapter.loadMoreModule.setOnLoadMoreListener {
            fetchData(false)
        }
        adapter.setOnItemClickListener { quickAdapter, view, position ->
            // 防抖动
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            // 必要条件
            val bean = quickAdapter.data[position] as? GameV2Bean ?: return@setOnItemClickListener
            // The detail is requested only when a category is set, but the click event below is
            // reported in either case.
            if (categoryBean != null) {
                // 获取详情
                viewModel.requestGoodGameQuickDetail(prdId = bean.prdId)
            }
            // 上报埋点
            EventReporter.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), bean.prdId)
                    .putString(StringDecoder.decode(""), bean.productName)
                    .send()
        }

        // 小按钮的子项点击
        adapter.addChildClickViewIds(R.id.tvGo)
        // Only R.id.tvGo is registered for child clicks, so the when below handles just that id.
        adapter.setOnItemChildClickListener { quickAdapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemChildClickListener
            }
            val bean = quickAdapter.data[position] as? GameV2Bean ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.tvGo -> {
                    // A game whose package is installed is opened directly and is not downloaded.
                    val activated = ExternalLinkHandler.isInstalled(bean.packageName)
                    if (activated) {
                        ExternalLinkHandler.launchApp(bean.packageName)
                    } else {
                        // 如果没有安装，那就要获取详情，并且跳转
                        viewModel.requestGoodGameQuickDetail(prdId = bean.prdId, shouldDownloadDirectly = true)
                    }

                    // 点击去完成
                    val playType = when {
                        // The branches are checked in order: not activated and not installed gives
                        // the first value, installed gives the second whatever isActivate says,
                        // and activated but not installed gives the third.
                        !bean.isActivate && !activated -> {
                            StringDecoder.decode("")
                        }

                        activated -> {
                            StringDecoder.decode("")
                        }

                        else -> {
                            StringDecoder.decode("")
                        }
                    }
                    // 上报埋点
                    EventReporter.EventBuilder(StringDecoder.decode(""))
                            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                            .putString(StringDecoder.decode(""), playType)
                            .putString(StringDecoder.decode(""), bean.prdId)
                            .putString(StringDecoder.decode(""), bean.productName)
                            .send()
                }
            }
        }

    }

    /**
     * 记录曝光事件
     */
    fun recordShowEvent() {
        // This can be called from outside before the view exists or after it is gone, so nothing
        // is done then.
        if (view == null) {
            return
        }
        if (binding == null) {
            return
        }
        onItemExposureListener.onUserVisible(binding.rvGameList)
    }

    /**
     * 刷新好游快赚区域的数据
     */
    fun refreshGoodGameQuickBuckArea() {
        // The same guards apply, so no fetch is started while the fragment has no view.
        if (view == null) {
            return
        }
        if (binding == null) {
            return
        }
        GameMoreOutsideJumpViewModel.get(this).refreshGoodGameQuickBuckArea()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameListV2MoreOutsideJumpBinding {
        // Passing false for attachToParent leaves adding the inflated view to the fragment
        // machinery.
        return PageGameListV2MoreOutsideJumpBinding.inflate(inflater, container, false)
    }


}
