/*
 * Shows joint game search results in a paged list with hand-drawn dividers. When the list is
 * empty, the status layout's empty view shows a four-column hot-games grid and a wrapping row of
 * recommended games. All data comes from the activity-scoped JointGameSearchViewModel through
 * LiveData observers registered in initView: a refresh replaces the list, a later page appends to
 * it, and hasMore sets the load-more footer state. Every click ends in go2Game or
 * go2OutsideJumpGame, which open the game and then send a tracking event.
 */
package com.daltatix.yhyyb.home.joint_search

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageJointGameSearchResultBinding
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameHotSearchAdapter
import com.daltatix.yhyyb.home.search.GameSearchRecommendAdapter
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.BannerData
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.ProductItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/**
 * 游戏联合搜索结果页
 */
class JointGameSearchResultFragment : AbstractFragment<PageJointGameSearchResultBinding>() {
    /**
     * Scoped to the activity, so fragments in the same activity share this view model instance.
     * Because requireActivity throws when detached, first access must happen after the fragment is
     * attached.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(requireActivity())[JointGameSearchViewModel::class.java]
    }
    /**
     * Holds BannerData items, and its data size also limits which rows get a divider in the item
     * decoration below.
     */
    private val searchResultAdapter by lazy {
        JointGameSearchListAdapter()
    }
    private val hotSearchAdapter by lazy {
        OutsideGameHotSearchAdapter()
    }
    private val recommendAdapter by lazy {
        GameSearchRecommendAdapter()
    }

    /**
     * Opens the game through AdController first, then sends one event with the product id, name
     * and icon fields. isTuiJian picks the source-type value: recommend-list clicks pass true, and
     * search-result clicks use the default false.
     */
    private fun go2Game(gameV2Bean: GameV2Bean, isTuiJian: Boolean = false) {
        AdController.getInstance().openGame(gameV2Bean.prdId, gameV2Bean.productName)

        val sourceType = StringDecoder.decode(if (isTuiJian) "" else "")
        val sourceId = StringDecoder.decode("")

        EventReporter.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), sourceType)
            .putString(StringDecoder.decode(""), sourceId)
            .putString(StringDecoder.decode(""), gameV2Bean.prdId)
            .putString(StringDecoder.decode(""), gameV2Bean.productName)
            .putInt(StringDecoder.decode(""), gameV2Bean.iconPictureId)
            .putString(StringDecoder.decode(""), gameV2Bean.iconPictureName)
            .send()
    }

    /**
     * The reward page opens only while a context is attached, but the event below is sent either
     * way. z is true for hot-grid clicks and false for search-result clicks, and it picks both the
     * page argument and the reported source type.
     */
    private fun go2OutsideJumpGame(bh: ProductItem, z: Boolean = false) {
        context?.let {
            WanUtil.openRewardPage(
                it,
                if (z) StringDecoder.decode("") else StringDecoder.decode(""),
                bh.periodId,
                ""
            )
        }

        val sourceId = StringDecoder.decode("")

        EventReporter.EventBuilder(StringDecoder.decode(""))
            .putString(
                StringDecoder.decode(""),
                if (z) StringDecoder.decode("") else StringDecoder.decode("")
            )
            .putString(StringDecoder.decode(""), sourceId)
            .putString(StringDecoder.decode(""), bh.prdId)
            .putString(StringDecoder.decode(""), bh.productName)
            .putInt(StringDecoder.decode(""), bh.periodNum)
            .putLong(StringDecoder.decode(""), bh.iconPictureId)
            .putString(StringDecoder.decode(""), bh.iconPictureName)
            .send()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageJointGameSearchResultBinding {
        return PageJointGameSearchResultBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = searchResultAdapter
        // Draws a thin rectangle under each row instead of using a divider view, so rows keep
        // their own layout untouched.
        binding.rvGameList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = Color.parseColor(StringDecoder.decode(""))
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                // childCount counts only the views currently attached, not the whole adapter data.
                val childSize = parent.childCount

                // Both sizes fall back to 0 when the fragment has no context, which gives a
                // zero-height line with no inset.
                val lineHeight = context?.let {
                    ContextUtils.getDimensionPixelSize(
                        it,
                        R.dimen.wan_dp_1
                    )
                }?.toFloat() ?: 0f
                val horLineWeight = context?.let {
                    ContextUtils.getDimensionPixelSize(
                        it,
                        R.dimen.wan_dp_12
                    )
                }?.toFloat() ?: 0f

                if (childSize > 0) {
                    for (i in 0 until childSize) {
                        // no divider below the last item
                        val isShow = i in 0 until searchResultAdapter.data.size - 1

                        if (isShow) {
                            val childView = parent.getChildAt(i)
                            // Children whose params are not RecyclerView.LayoutParams are skipped
                            // rather than failing the cast.
                            val childParams = (childView.layoutParams as? RecyclerView.LayoutParams)

                            childParams?.let { params ->
                                val top = childView.bottom + (params.bottomMargin * 1f)
                                val left = childView.left + horLineWeight
                                val right = childView.right - horLineWeight
                                val bottom = top + lineHeight

                                c.drawRect(
                                    left,
                                    top,
                                    right,
                                    bottom,
                                    paint
                                )
                            }
                        }
                    }
                }
            }
        })

        // Both empty-view lists are looked up by id and are nullable, so a missing view just skips
        // its setup.
        binding.statusLayout.emptyView.findViewById<RecyclerView>(R.id.rvOutsideGameList)?.let {
            it.layoutManager = GridLayoutManager(context, 4)
            it.adapter = hotSearchAdapter
            it.isNestedScrollingEnabled = true
        }

        binding.statusLayout.emptyView.findViewById<RecyclerView>(R.id.rvHotGameList)?.let {
            val flexboxLayoutManager = FlexboxLayoutManager(requireContext()).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }
            it.layoutManager = flexboxLayoutManager
            it.adapter = recommendAdapter
            it.isNestedScrollingEnabled = true
        }

        // Asks the view model for the next page. The result returns through
        // gameSearchResultLiveData with isRefresh false and is appended.
        searchResultAdapter.loadMoreModule.setOnLoadMoreListener {
            searchViewModel.continueSearch()
        }

        // Type 5 with a gameBean opens a local game, and type 6 with a productItem opens an
        // outside jump. Any other type, or a missing bean, does nothing.
        searchResultAdapter.setOnItemClickListener { adapter, view, position ->
            val game = adapter.data.getOrNull(position) as? BannerData ?: return@setOnItemClickListener
            val gameV2 = game.gameBean
            val outside = game.productItem
            if (game.type == 5 && gameV2 != null) {
                go2Game(gameV2)
            } else if (game.type == 6 && outside != null) {
                go2OutsideJumpGame(outside)
            }
        }

        hotSearchAdapter.setOnItemClickListener { adapter, view, position ->
            val game = adapter.data.getOrNull(position) as? ProductItem ?: return@setOnItemClickListener
            go2OutsideJumpGame(game, true)
        }

        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            val game = adapter.data.getOrNull(position) as? GameV2Bean ?: return@setOnItemClickListener
            go2Game(game, true)
        }

        // Retry only shows a toast after 500 ms and does not start a new search.
        binding.statusLayout.setEmptyRetryListener {
            binding.statusLayout.postDelayed({
                ToastUtils.showShort(StringDecoder.decode(""))
            }, 500)
        }

        // A refresh replaces the adapter data and switches between the empty and content states. A
        // later page only appends, so the status view is left as it is. hasMore then either
        // re-arms load-more or marks the end.
        searchViewModel.gameSearchResultLiveData.observe(this) {
            if (it.isRefresh) {
                searchResultAdapter.setNewInstance(it.items)
                if (it.items.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showContent()
                }
            } else {
                searchResultAdapter.addData(it.items)
            }
            if (it.hasMore) {
                searchResultAdapter.loadMoreModule.loadMoreComplete()
            } else {
                searchResultAdapter.loadMoreModule.loadMoreEnd()
            }
        }

        // Any emission shows loading; the emitted value is ignored. The result observer above
        // switches back to empty or content.
        searchViewModel.gameSearchLoadingLiveData.observe(this) {
            binding.statusLayout.showLoading()
        }

        // The hot games are copied into a new ArrayList, so the adapter owns a mutable list
        // separate from the view model's.
        searchViewModel.outsideGameSearchInfoLiveData.observe(this) { gh ->
            hotSearchAdapter.setNewInstance(ArrayList<ProductItem>().apply { addAll(gh.hotGames) })
        }

        searchViewModel.gameSearchInfoLiveData.observe(this) { g ->
            recommendAdapter.setNewInstance(ArrayList<GameV2Bean>().apply { addAll(g.productList) })
        }
    }

    /**
     * Left empty because all loading is driven by the view model observers set up in initView.
     */
    override fun initData() {

    }


}
