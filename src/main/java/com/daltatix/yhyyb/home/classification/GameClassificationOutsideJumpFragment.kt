/*
 * A paged list of games for one category, fed by GameClassificationListViewModel. Refresh and
 * load-more both call queryProductInfoByCategory, and each observed page either replaces or
 * extends the adapter's data. Row taps and the go button go through GameMoreOutsideJumpViewModel,
 * whose detail result opens OutsideJumpDetailDialog or shows a toast. classificationBean must be
 * set before data is loaded, since fetching does nothing without it.
 */
package com.daltatix.yhyyb.home.classification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ToastUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.PageGameClassificationListBinding
import com.daltatix.yhyyb.home.game_list_v2.more.GameMoreOutsideJumpViewModel
import com.daltatix.yhyyb.home.game_list_v2.more.OutsideJumpDetailDialog
import com.scwang.smartrefresh.header.MaterialHeader
import com.talratra.guang.adsource.mediatomsource.ExternalLinkHandler
import com.talratra.guang.adsource.mediatomsource.GameItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameClassificationOutsideJumpFragment(isHomePage: Boolean = true) :
    ViewPagerLazyFragment<PageGameClassificationListBinding>() {

    /**
     * Set by the caller; its id is the category used in every query.
     */
    var classificationBean: GameV2ClassificationBean? = null

    private val adapter by lazy { GameClassificationOutsideJumpAdapter() }

    private fun fetchData(isRefresh: Boolean) {
        // With a null classificationBean every fetch is a no-op; isRefresh is passed straight to
        // the view model.
        classificationBean?.let { GameClassificationListViewModel.obtain(this).queryProductInfoByCategory(it.id, isRefresh) }
    }

    override fun initData() {
        fetchData(true)
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        // Pull-to-refresh and the initial load both ask with isRefresh set to true.
        binding.srlGameList.setOnRefreshListener { fetchData(true) }
        adapter.loadMoreModule.setOnLoadMoreListener { fetchData(false) }
        // rows are outside apps, as on the more-games page: a tap asks for the details, "go" launches the installed app
        val detailViewModel = GameMoreOutsideJumpViewModel.get(this)
        detailViewModel.goodGameQuickBuckDetailLiveData.observe(this) {
            // A null emission is skipped, while a failed result gives a null detail and shows the
            // toast instead of the dialog.
            val detail = (it ?: return@observe).getOrNull()
            if (detail != null) OutsideJumpDetailDialog.showDialog(requireContext(), detail.item)
            else ToastUtils.showShort(StringDecoder.decode(""))
        }
        // The 800 ms per-view debounce keeps a double tap from sending two detail requests.
        adapter.setOnItemClickListener { _, view, position ->
            if (DebouncingUtils.isValid(view, 800)) detailViewModel.requestGoodGameQuickDetail(adapter.data[position].prdId)
        }
        adapter.addChildClickViewIds(R.id.tvGo)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemChildClickListener
            val bean = adapter.data[position]
            // When the package is not installed, the same detail request is sent with
            // shouldDownloadDirectly set.
            if (ExternalLinkHandler.isInstalled(bean.packageName)) ExternalLinkHandler.launchApp(bean.packageName)
            else detailViewModel.requestGoodGameQuickDetail(prdId = bean.prdId, shouldDownloadDirectly = true)
        }
        GameClassificationListViewModel.obtain(this).classificationListLiveData.observe(this) {
            // Only GameItem entries are kept, each converted with product(); any other item type
            // is dropped.
            val games = it.items.mapNotNull { item -> (item as? GameItem)?.product() }.toMutableList()
            // normalFirst marks a first page, which ends the refresh animation and replaces the
            // list; later pages are appended.
            if (it.normalFirst) {
                binding.srlGameList.finishRefresh()
                adapter.setNewInstance(games)
            } else {
                adapter.addData(games)
            }
            // loadMoreEnd marks the list as finished, so scrolling to the bottom no longer
            // triggers fetchData(false).
            if (it.hasMore) adapter.loadMoreModule.loadMoreComplete() else adapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameClassificationListBinding =
        PageGameClassificationListBinding.inflate(inflater, container, false)
}
