/*
 * Shows paged game search results in a list backed by the activity-scoped GameSearchViewModel.
 * initView connects the adapter's load-more trigger to continueSearch, then renders each
 * SearchResult the view model posts. A first page replaces the list and picks the empty or content
 * state, later pages are appended, and hasMore decides whether load-more stays open. Tapping a row
 * opens the game through AdController and sends an event carrying its product id and name.
 */
package com.daltatix.yhyyb.home.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.ToastUtils
import com.daltatix.yhyyb.databinding.PageGameSearchResultBinding
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameSearchResultFragment : AbstractFragment<PageGameSearchResultBinding>() {

    /**
     * Scoped to the activity, so this fragment shares page state and LiveData with any other
     * screen of that activity that requests the same view model.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(GameSearchViewModel::class.java)
    }

    private val adapter by lazy {
        GameSearchResultAdapter()
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageGameSearchResultBinding {
        return PageGameSearchResultBinding.inflate(inflater, container, false)
    }

    override fun initView() {

        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        // Fires when the list reaches its end while load-more is open; the view model, not the
        // adapter, tracks which page comes next.
        adapter.loadMoreModule.setOnLoadMoreListener {
            searchViewModel.continueSearch()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val item: Any = adapter.data.getOrNull(position) ?: return@setOnItemClickListener
            val itemData = item as? GameItem ?: return@setOnItemClickListener
            AdController.getInstance()
                .openGame(itemData.product().prdId, itemData.product().productName)
            EventReporter.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), itemData.product().prdId)
                .putString(StringDecoder.decode(""), itemData.product().productName)
                .send()
        }
        // Retry from the empty state only shows a toast after 500 ms; it does not start a new
        // search.
        binding.statusLayout.setEmptyRetryListener {
            binding.statusLayout.postDelayed({
                ToastUtils.showShort(StringDecoder.decode(""))
            }, 500)
        }
        searchViewModel.gameSearchResultLiveData.observe(this) {
            if (it.isFirstPage) {
                adapter.setNewInstance(it.list)
                if (it.list.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showContent()
                }
            } else {
                adapter.addData(it.list)
            }
            // A failed request also arrives with hasMore true, so load-more stays open and
            // scrolling again retries the same page.
            if (it.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
        }
        // The posted Boolean is not read; any post shows the loading state, which the next
        // first-page result replaces with content or empty.
        searchViewModel.gameSearchLoadingLiveData.observe(this) {
            binding.statusLayout.showLoading()
        }
    }

    override fun initData() {
    }
}
