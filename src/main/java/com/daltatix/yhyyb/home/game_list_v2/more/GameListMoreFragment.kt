/*
 * Shows a paginated list of games for the category in categoryBean, loads pages through
 * GameMoreListViewModel and reports exposure and click events for game rows. refreshData resets
 * exposure tracking and asks for the first page. Load-more asks for the next page. Each LiveData
 * emission either replaces the list (first page) or appends to it. It then sets the load-more
 * state and re-checks the visible rows, so exposure is recorded without waiting for a scroll.
 * categoryBean must be set before a load, or no request is made.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.scwang.smartrefresh.header.MaterialHeader
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.PageGameListV2MoreListBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameListMoreGameItem
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameListMoreFragment :
    AbstractFragment<PageGameListV2MoreListBinding>() {

    /**
     * Created lazily and held by the fragment, so it outlives the view; onDestroyView empties its
     * data but keeps the object.
     */
    private val adapter: GameListMoreListAdapter by lazy { GameListMoreListAdapter() }

    /**
     * When null, fetchData returns without a request, the exposure log prints type -1, and
     * reported category names fall back to an empty name plus any suffix.
     */
    var categoryBean: GameV2CategoryBean? = null

    /**
     * Exposure keys are product ids; refreshData calls reset() so rows on a fresh first page can
     * be marked again.
     */
    private val onItemExposureListener =
        object : ItemExposureOnScrollListener<String>() {

            override fun dataSize(): Int {
                return adapter.data.size
            }

            // Only game rows count: an out-of-range position or a non-game row returns (false,
            // null), and a game row returns its prdId as the key passed to onMarkItemExposure.
            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                val item = adapter.data.getOrNull(position) ?: return Pair(false, null)
                if (item !is GameListMoreGameItem) {
                    return Pair(false, null)
                }
                return Pair(true, item.gameBean().prdId)
            }

            override fun onMarkItemExposure(
                position: Int, markKeyword: String
            ) {
                Logger.log(
                    StringDecoder.decode(""),
                    "${StringDecoder.decode("")}${categoryBean?.type ?: -1}，$position${StringDecoder.decode("")}$markKeyword"
                )
                // The row is read again by position; if no game item is there now, only the log
                // line is written and no event is sent.
                val item = adapter.data.getOrNull(position) ?: return
                if (item !is GameListMoreGameItem) {
                    return
                }
                // Starts from the category name and appends a fixed suffix only when the item
                // reports hasCategorySuffix(); the click handler builds the same value the same
                // way.
                var productCategory = categoryBean?.name.orEmpty()
                if (item.hasCategorySuffix()) {
                    productCategory += StringDecoder.decode("")
                }

                // One event per marked exposure, carrying the category string plus the product's
                // id, name, icon id and icon name.
                EventReporter.EventBuilder(StringDecoder.decode("")).putString(
                        StringDecoder.decode(""), StringDecoder.decode("")
                    ).putString(
                        StringDecoder.decode(""), productCategory
                    ).putString(
                        StringDecoder.decode(""), item.gameBean().productName
                    ).putString(
                        StringDecoder.decode(""), item.gameBean().prdId
                    ).putString(
                        StringDecoder.decode(""), item.gameBean().productName
                    ).putInt(
                        StringDecoder.decode(""), item.gameBean().iconPictureId
                    ).putString(
                        StringDecoder.decode(""), item.gameBean().iconPictureName
                    ).send()
            }
        }

    /**
     * isRefresh true requests the first page and false the next one; the result arrives through
     * gameListLiveData, observed in initView, not as a return value.
     */
    private fun fetchData(isRefresh: Boolean) {
        val category = categoryBean ?: return
        GameMoreListViewModel.obtain(this).requestGameList(category, isRefresh)
    }

    /**
     * reset() runs before the request so that exposure marks from the old list cannot suppress
     * events for the new one.
     */
    private fun refreshData() {
        onItemExposureListener.reset()
        fetchData(true)
    }

    override fun initData() {
        refreshData()
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        binding.rvGameList.addOnScrollListener(onItemExposureListener)

        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        // Pull-to-refresh takes the same path as the initial load; the spinner is stopped only
        // when a first-page emission reaches the observer below.
        binding.srlGameList.setOnRefreshListener {
            refreshData()
        }
        // isNormalFirst replaces the list and ends the refresh, otherwise items are appended;
        // hasMore chooses between re-arming load-more and showing its end state.
        GameMoreListViewModel
            .obtain(this).gameListLiveData.observe(this) {
                if (it.isNormalFirst) {
                    binding.srlGameList.finishRefresh()
                    adapter.setNewInstance(it.items)
                } else {
                    adapter.addData(it.items)
                }
                if (it.hasMore) {
                    adapter.loadMoreModule.loadMoreComplete()
                } else {
                    adapter.loadMoreModule.loadMoreEnd()
                }
                onItemExposureListener.onUserVisible(binding.rvGameList)
            }
        // Fired by the adapter's load-more module; it requests the next page, not a refresh.
        adapter.loadMoreModule.setOnLoadMoreListener {
            fetchData(false)
        }

        // The lambda's adapter parameter shadows the field; taps on the same view within 800 ms
        // are dropped.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                // 防止重复提交
                return@setOnItemClickListener
            }
            val item = adapter.data[position]
            if (item !is GameListMoreGameItem) {
                return@setOnItemClickListener
            }
            val gameV2Bean = item.gameBean()
            // The game is opened before the click event is reported, so the event is sent even
            // though opening is the first step.
            AdController.getInstance().openGame(gameV2Bean.prdId, gameV2Bean.productName)

            var productCategory = categoryBean?.name.orEmpty()
            if (item.hasCategorySuffix()) {
                productCategory += StringDecoder.decode("")
            }

            // 产品点击事件上报
            EventReporter.EventBuilder(StringDecoder.decode("")).putString(
                    StringDecoder.decode(""), StringDecoder.decode("")
                ).putString(
                    StringDecoder.decode(""), StringDecoder.decode("")
                ).putString(
                    StringDecoder.decode(""), productCategory
                ).putString(
                    StringDecoder.decode(""), gameV2Bean.prdId
                ).putString(
                    StringDecoder.decode(""), gameV2Bean.productName
                ).putInt(
                    StringDecoder.decode(""), gameV2Bean.iconPictureId
                ).putString(
                    StringDecoder.decode(""), gameV2Bean.iconPictureName
                ).send()
        }
    }

    /**
     * Clears the rows when the view goes away; the adapter instance itself is reused if the view
     * is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter.setNewInstance(mutableListOf())
    }

    override fun getBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): PageGameListV2MoreListBinding {
        return PageGameListV2MoreListBinding.inflate(inflater, container, false)
    }

    /**
     * Public hook for the host; with no view it does nothing, otherwise it runs the exposure check
     * on the rows now on screen.
     */
    fun recordShowEvent() {
        if (view == null) return
        if (binding == null) return
        onItemExposureListener.onUserVisible(binding.rvGameList)
    }

}
