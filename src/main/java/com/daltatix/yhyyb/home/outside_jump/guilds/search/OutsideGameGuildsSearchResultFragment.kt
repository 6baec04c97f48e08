/*
 * Shows guild search results from the activity-shared view model in a list wrapped by a status
 * layout that switches between loading, empty and content states. Each result emission replaces
 * the whole list. Tapping a GuildInfo item opens a web page for that guild's id. All setup happens
 * in initView, and initData does nothing.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.daltatix.yhyyb.databinding.PageOutsideGameGuildsSearchResultBinding
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.GuildInfo
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class OutsideGameGuildsSearchResultFragment : AbstractFragment<PageOutsideGameGuildsSearchResultBinding>() {
    private val searchViewModel by lazy {
        ViewModelProvider(requireActivity())[OutsideGameGuildsSearchViewModel::class.java]
    }

    private val searchResultAdapter by lazy {
        OutsideJumpGameGuildsSearchListAdapter()
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = searchResultAdapter

        searchResultAdapter.setOnItemClickListener { adapter, _, position ->
            val itemBean = adapter.data.getOrNull(position)
            if (itemBean is GuildInfo) {
                context?.let { it1 ->
                    WanUtil.openWebPageWithTimeLimit(it1, StringDecoder.decode(""), itemBean.id)
                }
            }
        }

        // Each emission replaces the adapter's data with a mutable copy instead of appending. An
        // empty result shows the empty state, for example when a search matches no guild.
        searchViewModel.gameSearchResultLiveData.observe(this) { itemList ->
            searchResultAdapter.setNewInstance(itemList.toMutableList())
            if (itemList.isEmpty()) {
                binding.statusLayout.showEmpty()
            } else {
                binding.statusLayout.showContent()
            }
        }

        // Any emission shows loading, whatever its value. Only the next result emission switches
        // the layout back to empty or content.
        searchViewModel.gameSearchLoadingLiveData.observe(this) {
            binding.statusLayout.showLoading()
        }
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageOutsideGameGuildsSearchResultBinding {
        return PageOutsideGameGuildsSearchResultBinding.inflate(inflater, container, false)
    }

    override fun initData() {

    }
}
