/*
 * Builds the recommendation half of a game search page: a four-column grid of hot products, a
 * wrapping list of recommended games, and a search history view, all fed by a view model shared
 * with the host activity. initView sets up layout managers and adapters, wires click listeners,
 * subscribes to three LiveData streams, and only then asks the view model to load history and both
 * lists. Results arrive later through the observers, which replace adapter contents wholesale.
 * History clicks, single deletes and delete-all go back to the view model, which republishes the
 * history list.
 */
package com.daltatix.yhyyb.home.joint_search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.biz.base.page.AbstractFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageJointGameSearchRecommendBinding
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameHotSearchAdapter
import com.daltatix.yhyyb.home.search.GameSearchAllDeleteDialog
import com.daltatix.yhyyb.home.search.GameSearchHistoryView
import com.daltatix.yhyyb.home.search.GameSearchRecommendAdapter
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.ProductItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class JointGameSearchRecommendFragment: AbstractFragment<PageJointGameSearchRecommendBinding>() {


    /**
     * Scoped to the activity, so sibling fragments of the same activity share this instance and
     * its LiveData; lazy so requireActivity runs only once the fragment is attached.
     */
    internal val searchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(JointGameSearchViewModel::class.java)
    }

    /**
     * Both adapters are created lazily on first use in initView and live as long as the fragment.
     */
    private val hotSearchAdapter by lazy { OutsideGameHotSearchAdapter() }
    private val recommendAdapter by lazy { GameSearchRecommendAdapter() }

    override fun initData() {
    }

    override fun initView() {
        //初始化hot列表
        binding.rvOutsideGameList.layoutManager = GridLayoutManager(context, 4)
        binding.rvOutsideGameList.adapter = hotSearchAdapter
        // Nested scrolling stays on so the list scrolls together with an enclosing scrolling
        // parent.
        binding.rvOutsideGameList.isNestedScrollingEnabled = true

        val rvGameList = binding.rvGameList
        // Rows that wrap with start alignment make recommended items flow left to right and
        // continue on the next line when a row is full.
        val layoutManager = FlexboxLayoutManager(requireContext())
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.FLEX_START
        rvGameList.layoutManager = layoutManager
        binding.rvGameList.adapter = recommendAdapter
        binding.rvGameList.isNestedScrollingEnabled = true



        //初始化listener
        hotSearchAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.data.getOrNull(position) as? ProductItem)?.also {
                // Opening the page is skipped if the fragment has no context, but the event below
                // is still sent.
                context?.let { c ->
                    WanUtil.openRewardPage(
                        c,
                        StringDecoder.decode(""),
                        it.periodId,
                        ""
                    )
                }
                EventReporter.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), it.prdId)
                    .putString(StringDecoder.decode(""), it.productName)
                    .putInt(StringDecoder.decode(""), it.periodNum)
                    .putLong(StringDecoder.decode(""), it.iconPictureId)
                    .putString(StringDecoder.decode(""), it.iconPictureName)
                    .send()
            }
        }
        // getOrNull plus the safe cast mean an out-of-range position or an item of another type
        // does nothing.
        recommendAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.data.getOrNull(position) as? GameV2Bean)?.also {
                AdController.getInstance().openGame(it.prdId, it.productName)
                // Unlike the hot list's event, the icon picture id is reported here with putInt
                // rather than putLong.
                EventReporter.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), it.prdId)
                    .putString(StringDecoder.decode(""), it.productName)
                    .putInt(StringDecoder.decode(""), it.iconPictureId)
                    .putString(StringDecoder.decode(""), it.iconPictureName)
                    .send()
            }
        }
        binding.searchHistoryView.listener = object : GameSearchHistoryView.HistoryListener {
            override fun onItemClick(position: Int, content: String) {
                searchViewModel.historySearch(content)
            }

            override fun onItemEdit(position: Int, content: String) {
                searchViewModel.deleteHistory(content)
            }

            override fun onDeleteAll() {
                // History is cleared only from the dialog's confirm callback; dismissing it leaves
                // everything as is.
                GameSearchAllDeleteDialog.show(requireContext(), object : GameSearchAllDeleteDialog.ConfirmCallback {
                    override fun onConfirm() {
                        searchViewModel.deleteAllHistory()
                    }
                })
            }

        }
        // An empty list hides the view and leaves edit mode, so a later non-empty list does not
        // reappear in edit mode; the items are refreshed in both cases.
        searchViewModel.gameSearchHistoryLiveData.observe(this) {
            if (it.isNotEmpty()) {
                binding.searchHistoryView.visibility = View.VISIBLE
            } else {
                binding.searchHistoryView.visibility = View.GONE
                binding.searchHistoryView.switchEditMode(false)
            }
            binding.searchHistoryView.refreshHistoryItem(it)
        }
        searchViewModel.outsideGameSearchInfoLiveData.observe(this) {
            // A fresh ArrayList is handed to the adapter, so later changes to it do not touch the
            // view model's data.
            hotSearchAdapter.setNewInstance(arrayListOf<ProductItem>().apply {
                addAll(it.hotGames)
            })
        }
        searchViewModel.gameSearchInfoLiveData.observe(this) {
            recommendAdapter.setNewInstance(arrayListOf<GameV2Bean>().apply {
                addAll(it.productList)
            })
        }
        //请求数据
        searchViewModel.refreshHistory()
        // These requests come after the observers are registered, so their results reach the
        // adapters.
        searchViewModel.requestSearchInfo()
        searchViewModel.requestOutsideSearchInfo()
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageJointGameSearchRecommendBinding {
        // attachToParent is false because the fragment framework adds the returned root view
        // itself.
        return PageJointGameSearchRecommendBinding.inflate(inflater, container,false)

    }

}
