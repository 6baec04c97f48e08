package com.daltatix.yhyyb.home.classification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.PageGameClassificationListBinding
import com.scwang.smartrefresh.header.MaterialHeader
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.GameItem

class GameClassificationOutsideJumpFragment(isHomePage: Boolean = true) :
    ViewPagerLazyFragment<PageGameClassificationListBinding>() {

    var classificationBean: GameV2ClassificationBean? = null

    private val adapter by lazy { GameClassificationOutsideJumpAdapter() }

    private fun fetchData(isRefresh: Boolean) {
        classificationBean?.let { GameClassificationListViewModel.obtain(this).queryProductInfoByCategory(it.id, isRefresh) }
    }

    override fun initData() {
        fetchData(true)
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        binding.srlGameList.setOnRefreshListener { fetchData(true) }
        adapter.loadMoreModule.setOnLoadMoreListener { fetchData(false) }
        adapter.setOnItemClickListener { _, view, position ->
            if (DebouncingUtils.isValid(view, 800)) {
                adapter.data[position].let { AdController.getInstance().openGame(it.prdId, it.productName) }
            }
        }
        GameClassificationListViewModel.obtain(this).classificationListLiveData.observe(this) {
            val games = it.items.mapNotNull { item -> (item as? GameItem)?.product() }.toMutableList()
            if (it.normalFirst) {
                binding.srlGameList.finishRefresh()
                adapter.setNewInstance(games)
            } else {
                adapter.addData(games)
            }
            if (it.hasMore) adapter.loadMoreModule.loadMoreComplete() else adapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameClassificationListBinding =
        PageGameClassificationListBinding.inflate(inflater, container, false)
}
