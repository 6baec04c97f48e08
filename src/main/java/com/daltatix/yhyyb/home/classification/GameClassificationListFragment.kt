/*
 * Shows one category's games as a paged, pull-to-refresh list inside a lazily loaded ViewPager
 * page. A refresh or a load-more calls fetchData, which asks GameClassificationListViewModel to
 * query by the category id. The ViewModel's LiveData then either replaces or appends the adapter
 * data and sets the load-more state. A scroll listener reports game exposures keyed by product id
 * and is reset on each refresh. Clicks set the game as current in AdController and send a click
 * event. classificationBean must be set before initData, otherwise nothing loads.
 */
package com.daltatix.yhyyb.home.classification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.scwang.smartrefresh.header.MaterialHeader
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.PageGameClassificationListBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameItem
import com.talratra.guang.adsource.mediatomsource.Logger
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameClassificationListFragment(

    /**
     * 标识，是否在首页
     */
    private val isHomePage: Boolean = true
) : ViewPagerLazyFragment<PageGameClassificationListBinding>() {

    /**
     * Set by the host. While it is null, fetchData does nothing and event tab names are empty.
     */
    var classificationBean: GameV2ClassificationBean? = null

    /**
     * Lazy, so the exposure listener built during construction can refer to it. The listener only
     * reads it inside its callbacks.
     */
    private val adapter by lazy { GameClassificationListAdapter() }

    private val onItemExposureListener: ItemExposureOnScrollListener<String> =
        object : ItemExposureOnScrollListener<String>() {
            override fun dataSize(): Int {
                return adapter.data.size
            }

            // Only GameItem rows count, keyed by prdId. Out-of-range positions and load-more rows
            // return false with no key.
            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                val entity = adapter.data.getOrNull(position) ?: return false to null
                val gameItem = entity as? GameItem ?: return false to null
                return true to gameItem.product().prdId
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {
                Logger.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + "${classificationBean?.name ?: ""}，$position" + StringDecoder.decode("") + markKeyword
                )

                // The item is looked up again by position. The log line above is written even when
                // this lookup then skips the report.
                val entity = adapter.data.getOrNull(position) ?: return
                val gameItem = entity as? GameItem ?: return

                // Pinned items get a suffix on the tab name, so pinned and unpinned exposures from
                // the same category stay distinct in the event.
                val tabName = (classificationBean?.name ?: "").let { if (gameItem.isPinned) it + StringDecoder.decode("") else it }

                EventReporter.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), if (isHomePage) StringDecoder.decode("") else StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), tabName)
                    .putString(StringDecoder.decode(""), gameItem.product().productName)
                    .putString(StringDecoder.decode(""), gameItem.product().prdId)
                    .putString(StringDecoder.decode(""), gameItem.product().productName)
                    .putInt(StringDecoder.decode(""), gameItem.product().iconPictureId)
                    .putString(StringDecoder.decode(""), gameItem.product().iconPictureName)
                    .send()
            }
        }

    /**
     * isRefresh is passed straight to the ViewModel. Results come back through
     * classificationListLiveData, which is observed in initView.
     */
    private fun fetchData(isRefresh: Boolean) {
        classificationBean?.let { GameClassificationListViewModel.obtain(this).queryProductInfoByCategory(it.id, isRefresh) }
    }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        // The listener is reset before fetching, so exposure state from the old list is not
        // applied to the new one.
        onItemExposureListener.reset()
        fetchData(true)
    }

    override fun initData() {
        // Starts from an empty mutable list, so later setNewInstance/addData calls have a list to
        // work on.
        adapter.setNewInstance(mutableListOf())
        refreshData()
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        binding.rvGameList.addOnScrollListener(onItemExposureListener)
        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))

        binding.srlGameList.setOnRefreshListener { refreshData() }

        // Load-more fires once scrolling comes within 2 items of the end.
        adapter.loadMoreModule.preLoadNumber = 2
        adapter.loadMoreModule.setOnLoadMoreListener { fetchData(false) }

        adapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            // Here adapter is the lambda parameter, which shadows the field. Load-more rows fall
            // through the GameItem check below and do nothing.
            val tempData = (adapter.data[position] as? MultiItemEntity) ?: return@setOnItemClickListener
            if (tempData is GameItem) {
                // The game is registered as current and marked played before the click event is
                // sent.
                AdController.getInstance().setCurrentGame(tempData.product().prdId, tempData.product().productName)
                AdController.getInstance().markPlayed(true)

                // The tab name follows the same pinned-suffix rule as exposure reports.
                val tabName = (classificationBean?.name ?: "").let { if (tempData.isPinned) it + StringDecoder.decode("") else it }

                EventReporter.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), if (isHomePage) StringDecoder.decode("") else StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), tabName)
                    .putString(StringDecoder.decode(""), tempData.product().prdId)
                    .putString(StringDecoder.decode(""), tempData.product().productName)
                    .putInt(StringDecoder.decode(""), tempData.product().iconPictureId)
                    .putString(StringDecoder.decode(""), tempData.product().iconPictureName)
                    .send()
            }
        }

        GameClassificationListViewModel.obtain(this).classificationListLiveData.observe(this) {
            // A normalFirst result ends the refresh spinner and replaces the list. Any other
            // result is appended as the next page.
            if (it.normalFirst) {
                binding.srlGameList.finishRefresh()
                adapter.setNewInstance(it.items)
            } else {
                adapter.addData(it.items)
            }

            // If hasMore is set, further loading stays possible. Otherwise the footer switches to
            // its end state.
            if (it.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }

            // After the data changes, visible rows are checked again, so items already on screen
            // are reported without any scroll.
            onItemExposureListener.onUserVisible(binding.rvGameList)
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameClassificationListBinding =
        PageGameClassificationListBinding.inflate(inflater, container, false)

    override fun onResume() {
        super.onResume()
        // Each resume reports the rows that are on screen.
        recordShowEvent()
    }

    fun recordShowEvent() {
        // Guards calls that come before the view exists or after it is destroyed, when binding is
        // unavailable.
        if (view == null) return
        val pageBinding = this@GameClassificationListFragment.binding ?: return
        onItemExposureListener.onUserVisible(pageBinding.rvGameList)
    }
}
