/*
 * Shows the search recommendation page: a four-column grid of hot games above the user's search
 * history. It uses the activity's OutsideGameSearchViewModel, so its history actions reach the
 * same model the activity watches. Clicking a game opens that game's reward page and reports the
 * product's details. Tapping a history entry searches it, its edit action deletes it, and
 * delete-all clears every entry after a confirm dialog. initView registers the observers before
 * asking the model for history and search info, so the first data lands in these views.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.biz.base.page.AbstractFragment
import com.daltatix.yhyyb.databinding.PageOutsideGameSearchRecommendBinding
import com.daltatix.yhyyb.home.search.GameSearchAllDeleteDialog
import com.daltatix.yhyyb.home.search.GameSearchHistoryView
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.ProductItem
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class OutsideGameSearchRecommendFragment : AbstractFragment<PageOutsideGameSearchRecommendBinding>() {

    /**
     * Scoped to requireActivity, so this fragment and OutsideGameSearchActivity get the same
     * instance; it can only be used while the fragment is attached.
     */
    internal val searchViewModel by lazy { ViewModelProvider(this.requireActivity())[OutsideGameSearchViewModel::class.java] }

    private val hotSearchAdapter: OutsideGameHotSearchAdapter by lazy { OutsideGameHotSearchAdapter() }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOutsideGameSearchRecommendBinding {
        return PageOutsideGameSearchRecommendBinding.inflate(inflater, container, false)
    }

    override fun initData() {

    }

    override fun initView() {

        binding.rvGameList.layoutManager = GridLayoutManager(context, 4)
        binding.rvGameList.adapter = hotSearchAdapter
        binding.rvGameList.isNestedScrollingEnabled = true

        // 游戏 跳转奖励页面
        hotSearchAdapter.setOnItemClickListener { adapter, _, position ->
            val product = adapter.data.getOrNull(position) as? ProductItem ?: return@setOnItemClickListener
            // The item is read with getOrNull and a safe cast, so a stale position does nothing;
            // the reward page opens only while a context exists, but the event below is sent
            // either way.
            context?.let {
                WanUtil.openRewardPage(it, StringDecoder.decode(""), product.periodId, "")
            }

            EventReporter.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), product.prdId)
                .putString(StringDecoder.decode(""), product.productName)
                .putInt(StringDecoder.decode(""), product.periodNum)
                .putLong(StringDecoder.decode(""), product.iconPictureId)
                .putString(StringDecoder.decode(""), product.iconPictureName)
                .send()
        }

        binding.searchHistoryView.listener = object : GameSearchHistoryView.HistoryListener {
            override fun onItemClick(position: Int, keyword: String) {
                searchViewModel.historySearch(keyword)
            }

            override fun onItemEdit(position: Int, keyword: String) {
                // The edit callback removes only this keyword from the history.
                searchViewModel.deleteHistory(keyword)
            }

            override fun onDeleteAll() {
                // Deletion runs only in the dialog's confirm callback.
                GameSearchAllDeleteDialog.show(requireContext()) {
                    searchViewModel.deleteAllHistory()
                }
            }
        }

        searchViewModel.gameSearchHistoryLiveData.observe(this) {
            if (it.isNotEmpty()) {
                binding.searchHistoryView.visibility = View.VISIBLE
            } else {
                binding.searchHistoryView.visibility = View.GONE
                // When the last entry is gone the view is hidden and leaves edit mode, so it comes
                // back in normal mode.
                binding.searchHistoryView.switchEditMode(false)
            }
            binding.searchHistoryView.refreshHistoryItem(it)
        }

        searchViewModel.gameSearchInfoLiveData.observe(this) {
            // hotGames is copied into a new list before the adapter takes it over.
            hotSearchAdapter.setNewInstance(arrayListOf<ProductItem>().apply {
                addAll(it.hotGames)
            })
        }

        // Runs after the observers above are registered.
        searchViewModel.refreshHistory()
        searchViewModel.requestSearchInfo()
    }
}
