/*
 * Shows a pull-to-refresh list of outside jump games and activities that pages through a view
 * model. Both refresh and load more go through fetchData, which asks the view model for a page.
 * The view model answers through one LiveData, and the observer replaces or appends the list
 * according to the state's isRefresh flag. Only game items open the reward page when tapped.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.DebouncingUtils
import com.scwang.smartrefresh.header.MaterialHeader
import com.daltatix.yhyyb.databinding.PageOutsideJumpActiveNewMoreBinding
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.OutsideJumpActiveItemProvider
import com.talratra.guang.adsource.mediatomsource.OutsideJumpGameItem
import com.talratra.guang.adsource.mediatomsource.OutsideJumpGameItemProvider
import com.talratra.guang.adsource.mediatomsource.OutsideJumpListItem
import com.talratra.guang.adsource.mediatomsource.ProductItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class OutsideJumpGameActiveNewMoreActivity : AbstractActivity<PageOutsideJumpActiveNewMoreBinding>() {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, OutsideJumpGameActiveNewMoreActivity::class.java)
            context.startActivity(intent)
        }
    }

    // adapter
    private val outsideJumpGameListAdapter: OutsideJumpGameListAdapter by lazy {
        OutsideJumpGameListAdapter()
    }

    private val activeNewMoreVM: OutsideJumpGameActiveNewMoreVM by lazy {
        // ViewModelProvider scoped to this activity returns the same view model across
        // configuration changes.
        ViewModelProvider(this).get(OutsideJumpGameActiveNewMoreVM::class.java)
    }

    override fun getBinding(inflater: LayoutInflater, parent: ViewGroup?): PageOutsideJumpActiveNewMoreBinding {
        return PageOutsideJumpActiveNewMoreBinding.inflate(inflater, parent, false)
    }

    override fun initData() {
        // The first screen starts with a refresh, which shows the loading state and requests the
        // first page.
        refreshData()
    }

    override fun initView() {
        binding.rvGame.layoutManager = LinearLayoutManager(this)
        binding.rvGame.adapter = outsideJumpGameListAdapter
        binding.swipeRefreshLayout.setRefreshHeader(MaterialHeader(this))
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        binding.statusLayout.setEmptyRetryListener {
            refreshData()
        }
        binding.ivBack.setOnClickListener { finish() }
        outsideJumpGameListAdapter.addItemProvider(OutsideJumpGameItemProvider())
        outsideJumpGameListAdapter.addItemProvider(OutsideJumpActiveItemProvider())
        // Load more is triggered once the list scrolls to within two items of its end.
        outsideJumpGameListAdapter.loadMoreModule.preLoadNumber = 2
        outsideJumpGameListAdapter.loadMoreModule.setOnLoadMoreListener { // 加载更多
            fetchData(false)
        }
        outsideJumpGameListAdapter.setOnItemClickListener { adapter, view, position -> // 点击事件
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            val item: OutsideJumpListItem =
                adapter.data[position] as? OutsideJumpListItem ?: return@setOnItemClickListener
            // Activity items and any other item types stop here. Only a game item with a game
            // model opens the reward page, keyed by its periodId.
            val outsideJumpGameModel: ProductItem =
                (item as? OutsideJumpGameItem)?.gameModel() ?: return@setOnItemClickListener
            WanUtil.openRewardPage(this, StringDecoder.decode(""), outsideJumpGameModel.periodId, "")
        }
        activeNewMoreVM.outsideJumpGameListLiveData.observe(this) { outsideJumpGameListUiState ->
            if (outsideJumpGameListUiState.isRefresh) {
                binding.swipeRefreshLayout.finishRefresh()
                outsideJumpGameListAdapter.setNewInstance(outsideJumpGameListUiState.list)
                if (outsideJumpGameListUiState.list.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showContent()
                }
            } else {
                outsideJumpGameListAdapter.addData(outsideJumpGameListUiState.list)
            }
            // load more 状态
            if (outsideJumpGameListUiState.hasMore) {
                outsideJumpGameListAdapter.loadMoreModule.loadMoreComplete()
            } else {
                outsideJumpGameListAdapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The event is sent on every creation, including re-creation after a configuration change.
        EventReporter.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        // Pull-to-refresh and empty-retry also come through here, so both show the loading state
        // until the observer switches to empty or content.
        binding.statusLayout.showLoading()
        fetchData(true)
    }

    private fun fetchData(isRefresh: Boolean) {
        // A refresh sends no cursor. Load more sends, as periodId, the beginTimeStr of the last
        // type 5 item, which must be an OutsideJumpGameItem. Example: if that item's game model
        // has beginTimeStr T, the next request gets T. If there is no such item, or it is not a
        // game item, the request gets the same value as a refresh.
        var periodId = ""
        if (!isRefresh) {
            periodId = outsideJumpGameListAdapter.data.lastOrNull { item: OutsideJumpListItem ->
                item.type == 5
            }.let { it as? OutsideJumpGameItem }?.gameModel()?.beginTimeStr ?: ""
        }
        activeNewMoreVM.requestList(isRefresh, periodId)
    }

    override fun onResume() {
        super.onResume()
    }
}
