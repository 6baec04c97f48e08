/*
 * Builds the search landing page from three parts: search history, hot keywords and a wrapped grid
 * of recommended games. All three are driven by a GameSearchViewModel scoped to the host activity,
 * so the same instance serves any component of that activity that asks for it. initView wires the
 * click listeners and LiveData observers, then asks the view model to load history and search
 * info. Opening a recommended game goes through AdController with an event sent afterwards, and
 * every delivery of search info refreshes hot keywords and recommendations and sends one event per
 * game.
 */
package com.daltatix.yhyyb.home.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageGameSearchRecommendBinding
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.EventReporter

class GameSearchRecommendFragment : AbstractFragment<PageGameSearchRecommendBinding>() {

    /**
     * requireActivity() fails before the fragment is attached; lazy defers the lookup until first
     * use inside initView.
     */
    private val searchViewModel: GameSearchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(GameSearchViewModel::class.java)
    }

    private val recommendAdapter: GameSearchRecommendAdapter by lazy {
        GameSearchRecommendAdapter()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameSearchRecommendBinding {
        return PageGameSearchRecommendBinding.inflate(inflater, container, false)
    }

    override fun initData() {

    }

    override fun initView() {
        //初始化列表
        binding.rvGameList.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        binding.rvGameList.adapter = recommendAdapter
        binding.rvGameList.isNestedScrollingEnabled = true

        recommendAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data.getOrNull(position) as? GameV2Bean ?: return@setOnItemClickListener
            AdController.getInstance().openGame(data.prdId, data.productName)

            // Sent after the game is opened, carrying its id, name, icon id and icon name next to
            // fixed decoded keys and values.
            EventReporter.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), data.prdId)
                    .putString(StringDecoder.decode(""), data.productName)
                    .putInt(StringDecoder.decode(""), data.iconPictureId)
                    .putString(StringDecoder.decode(""), data.iconPictureName)
                    .send()
        }

        //历史
        binding.searchHistoryView.listener = object : GameSearchHistoryView.HistoryListener {
            override fun onItemClick(position: Int, keyword: String) {
                searchViewModel.historySearch(keyword)
            }

            // The edit action deletes just the history entry for this keyword.
            override fun onItemEdit(position: Int, keyword: String) {
                searchViewModel.deleteHistory(keyword)
            }

            override fun onDeleteAll() {
                // Clearing all history needs confirmation; deleteAllHistory runs only from the
                // dialog's callback.
                GameSearchAllDeleteDialog.show(requireContext()) {
                    searchViewModel.deleteAllHistory()
                }
            }
        }

        //热门
        binding.searchHotView.listener = object : GameSearchHotView.KeywordClickListener {
            override fun onKeywordClick(position: Int, keyword: String) {
                searchViewModel.hotSearch(keyword)
            }
        }

        searchViewModel.gameSearchHistoryLiveData.observe(this, Observer {
            // An empty history hides the section and also turns edit mode off; the item list is
            // refreshed in both branches.
            if (it.isNotEmpty()) {
                binding.searchHistoryView.visibility = View.VISIBLE
            } else {
                binding.searchHistoryView.visibility = View.GONE
                binding.searchHistoryView.switchEditMode(false)
            }
            binding.searchHistoryView.refreshHistoryItem(it)
        })

        searchViewModel.gameSearchInfoLiveData.observe(this, Observer {
            binding.searchHotView.refreshHotItem(it.hotKeywordList)
            // Copies productList into a new list before handing it over, so the adapter holds its
            // own list apart from the view model's data.
            val data = arrayListOf<GameV2Bean>().apply {
                addAll(it.productList)
            }
            recommendAdapter.setNewInstance(data)

            // One exposure event per recommended game is sent on every delivery, so a re-delivered
            // value reports all of them again.
            it.productList.forEach { game ->
                EventReporter.EventBuilder(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), game.productName)
                        .putString(StringDecoder.decode(""), game.prdId)
                        .putString(StringDecoder.decode(""), game.productName)
                        .putInt(StringDecoder.decode(""), game.iconPictureId)
                        .putString(StringDecoder.decode(""), game.iconPictureName)
                        .send()
            }
        })

        //请求数据
        searchViewModel.refreshHistory()
        // History and search info load independently, and each result reaches only its own
        // observer above.
        searchViewModel.requestSearchInfo()
    }

}
