/*
 * Builds the guild search landing page: a search history strip, a paged list of recommended guilds
 * and an optional game image, all fed by a view model shared with the activity. initData requests
 * the first recommendation page, and initView wires history actions and load-more to that view
 * model. It then observes the history and recommendation LiveData and finally calls
 * refreshHistory. Recommendation pages are appended to the adapter until a page reports that no
 * more are available.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.daltatix.yhyyb.databinding.PageOutsideGameGuildsSearchRecommendBinding
import com.daltatix.yhyyb.home.search.GameSearchAllDeleteDialog
import com.daltatix.yhyyb.home.search.GameSearchHistoryView
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameConfigManager
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

class OutsideGameGuildsSearchRecommendFragment : AbstractFragment<PageOutsideGameGuildsSearchRecommendBinding>() {
    /**
     * Scoped to the activity, so every fragment of this search screen in the same activity gets
     * one shared instance and its state.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(requireActivity())[OutsideGameGuildsSearchViewModel::class.java]
    }

    private val guildsRecommendAdapter by lazy {
        OutsideGameGuildsRecommendAdapter()
    }

    /**
     * The same no-argument call is made again for each further page by the load-more listener, so
     * the view model decides which page comes next.
     */
    override fun initData() {
        searchViewModel.guildsRecommendList()
    }

    override fun initView() {
        binding.searchHistoryView.listener = object : GameSearchHistoryView.HistoryListener {
            override fun onItemClick(position: Int, item: String) {
                searchViewModel.historySearch(item)
            }

            override fun onItemEdit(position: Int, item: String) {
                searchViewModel.deleteHistory(item)
            }

            override fun onDeleteAll() {
                // Deletion runs only inside the callback handed to the dialog, not at the moment
                // of the tap.
                GameSearchAllDeleteDialog.show(requireContext()) {
                    searchViewModel.deleteAllHistory()
                }
            }
        }

        binding.rvRecommendGuilds.adapter = guildsRecommendAdapter
        binding.rvRecommendGuilds.layoutManager = LinearLayoutManager(requireContext())
        guildsRecommendAdapter.loadMoreModule.setOnLoadMoreListener {
            searchViewModel.guildsRecommendList()
        }

        searchViewModel.gameSearchHistoryLiveData.observe(this) {
            if (it.isNotEmpty()) {
                // 历史记录有数据的时候才显示
                binding.searchHistoryView.visibility = View.VISIBLE
            } else {
                binding.searchHistoryView.visibility = View.GONE
                // Edit mode is switched off when the list empties, so the strip does not come back
                // already in edit mode when new entries arrive.
                binding.searchHistoryView.switchEditMode(false)
            }
            binding.searchHistoryView.refreshHistoryItem(it)
        }
        searchViewModel.guildRecommendListLiveData.observe(this) {
            // An empty adapter counts as the first page, so its data is replaced. While the
            // adapter stays empty, each emission keeps replacing rather than appending.
            if (guildsRecommendAdapter.data.isEmpty()) {
                guildsRecommendAdapter.setNewInstance(it.itemList)
            } else {
                guildsRecommendAdapter.addData(it.itemList)
            }
            // loadMoreComplete re-arms the listener for another page, while loadMoreEnd stops
            // further load-more requests.
            if (it.isHasMore) {
                guildsRecommendAdapter.loadMoreModule.loadMoreComplete()
            } else {
                guildsRecommendAdapter.loadMoreModule.loadMoreEnd()
            }
        }

        // Show the first enabled game entry as a clickable image, otherwise hide the image
        val mGameInfo = GameConfigManager.getInstance().getGameConfig()?.getGameList()?.firstOrNull { it.isEnabled() }
        // The image is set up only if an enabled game entry exists and the fragment has a context;
        // otherwise it is hidden.
        if (null != mGameInfo && context != null) {
            binding.itemGameImg.loadImage(mGameInfo.getImageUrl())
            binding.itemGameImg.setOnClickListener {
                // The context is checked again at click time, because the fragment may have been
                // detached since setup.
                context?.let { it1 ->
                    WanUtil.openWebPostForm(it1, mGameInfo.getJumpUrl(), StringDecoder.decode(""))
                    EventReporter.EventBuilder(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .send()
                }
            }
        } else {
            binding.itemGameImg.visibility = View.GONE
        }


        // This is called after both observers are registered, so the history it emits reaches the
        // observer above.
        searchViewModel.refreshHistory()
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageOutsideGameGuildsSearchRecommendBinding {
        return PageOutsideGameGuildsSearchRecommendBinding.inflate(inflater, container, false)
    }
}
