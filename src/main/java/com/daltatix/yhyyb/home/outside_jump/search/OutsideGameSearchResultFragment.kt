/*
 * Shows outside game search results in a paged list and, when a search returns nothing, a grid of
 * hot games inside the status layout's empty view. An activity-scoped OutsideGameSearchViewModel
 * drives it: loading emissions show the loading state, result emissions replace or append the list
 * and set the load-more state, and hot-game emissions refill the grid. Reaching the end of the
 * list asks the view model to continue the search. Tapping an item in either list opens the reward
 * page for its periodId and sends a tracking event built from its product fields.
 */
package com.daltatix.yhyyb.home.outside_jump.search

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
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageOutsideGameSearchResultBinding
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.ProductItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class OutsideGameSearchResultFragment : AbstractFragment<PageOutsideGameSearchResultBinding>() {

    /**
     * Scoped to the activity, so this fragment shares one view model instance with anything else
     * in the same activity that asks for it.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(OutsideGameSearchViewModel::class.java)
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): PageOutsideGameSearchResultBinding {
        // Not attached to the container here; the fragment base class receives the root view from
        // the binding.
        return PageOutsideGameSearchResultBinding.inflate(inflater, container, false)
    }

    // 搜索结果的 Adapter
    private val searchResultAdapter by lazy { OutsideJumpGameSearchListAdapter() }
    // 热门搜索的 Adapter
    private val hotSearchAdapter by lazy { OutsideGameHotSearchAdapter() }

    override fun initData() {
    }

    override fun initView() {
        // 设置搜索结果列表
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = searchResultAdapter

        // 添加自定义分割线
        binding.rvGameList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // The paint is created once per decoration, not on every draw pass.
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor(StringDecoder.decode(""))
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)

                // The line is 1dp thick and inset 12dp on both sides; if the fragment is detached
                // and context is null, every size falls back to 0.
                val width = context?.let { ContextUtils.getDimensionPixelSize(it, R.dimen.wan_dp_1) }?.toFloat() ?: 0f
                val left = context?.let { ContextUtils.getDimensionPixelSize(it, R.dimen.wan_dp_12) }?.toFloat() ?: 0f
                val right = context?.let { ContextUtils.getDimensionPixelSize(it, R.dimen.wan_dp_12) }?.toFloat() ?: 0f

                val childCount = parent.childCount
                if (childCount > 0) {
                    for (i in 0 until childCount) {
                        // Only children whose index is below data.size - 1 get a line, so there is
                        // no line under the last one. With 5 items, children 0 to 3 get a line,
                        // and child 4 and any footer do not.
                        if (i !in 0 until searchResultAdapter.data.size - 1) {
                            continue
                        }

                        val child = parent.getChildAt(i)
                        val params = child.layoutParams as? RecyclerView.LayoutParams ?: continue

                        // The line starts below the child's bottom margin and extends downward by
                        // the thickness.
                        val top = child.bottom + params.bottomMargin * 1f
                        val bottom = top + width
                        c.drawRect(
                            child.left + left,
                            top,
                            child.right - right,
                            bottom,
                            paint
                        )
                    }
                }
            }
        })

        val rvEmptyHotGameView =
            binding.statusLayout.emptyView.findViewById<RecyclerView>(R.id.rvEmptyHotGame)
        // The empty view may not contain this list, so the grid is only set up when it is found.
        rvEmptyHotGameView?.let { rvEmptyHotGame ->
            rvEmptyHotGame.layoutManager = GridLayoutManager(context, 4)
            rvEmptyHotGame.adapter = hotSearchAdapter
            rvEmptyHotGame.isNestedScrollingEnabled = true
        }

        // 设置 Adapter 的监听器
        searchResultAdapter.loadMoreModule.setOnLoadMoreListener {
            // The result observer below appends any result whose isRefresh is false.
            searchViewModel.continueSearch()
        }
        searchResultAdapter.setOnItemClickListener { adapter, view, position ->
            val gameListInfo = adapter.data.getOrNull(position) as? ProductItem
            gameListInfo ?: return@setOnItemClickListener

            context?.let { context ->
                WanUtil.openRewardPage(
                    context,
                    StringDecoder.decode(""),
                    gameListInfo.periodId,
                    ""
                )
            }
            // The event is sent even when context is null and the reward page was not opened.
            EventReporter.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""),
                    gameListInfo.prdId
                )
                .putString(StringDecoder.decode(""), gameListInfo.productName)
                .putInt(StringDecoder.decode(""), gameListInfo.periodNum)
                .putLong(StringDecoder.decode(""), gameListInfo.iconPictureId)
                .putString(StringDecoder.decode(""), gameListInfo.iconPictureName)
                .send()
        }

        // Hot-game taps follow the same path as result taps: open the reward page, then send the
        // same event fields.
        hotSearchAdapter.setOnItemClickListener { adapter, view, position ->
            val gameListInfo = adapter.data.getOrNull(position) as? ProductItem
                ?: return@setOnItemClickListener

            context?.let { context ->
                WanUtil.openRewardPage(
                    context,
                    StringDecoder.decode(""),
                    gameListInfo.periodId,
                    ""
                )
            }
            EventReporter.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""),
                    gameListInfo.prdId
                )
                .putString(StringDecoder.decode(""), gameListInfo.productName)
                .putInt(StringDecoder.decode(""), gameListInfo.periodNum)
                .putLong(StringDecoder.decode(""), gameListInfo.iconPictureId)
                .putString(StringDecoder.decode(""), gameListInfo.iconPictureName)
                .send()
        }


        // 设置重试按钮点击事件
        binding.statusLayout.setEmptyRetryListener { view ->
            binding.statusLayout.postDelayed({
                // Retry only shows a short toast after 500 ms; it does not call the view model.
                ToastUtils.showShort(StringDecoder.decode(""))
            }, 500)
        }


// 注册数据更新监听器
        searchViewModel.gameSearchResultLiveData.observe(this) { result ->
            // 更新搜索结果
            if (result.isRefresh) {
                // A refresh replaces the whole list and chooses between the empty and content
                // states; an append leaves the status layout as it is.
                searchResultAdapter.setNewInstance(result.items)
                if (result.items.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showContent()
                }
            } else {
                searchResultAdapter.addData(result.items)
            }
            // loadMoreComplete lets the next scroll to the end trigger continueSearch again, while
            // loadMoreEnd stops further requests.
            if (result.hasMore) {
                searchResultAdapter.loadMoreModule.loadMoreComplete()
            } else {
                searchResultAdapter.loadMoreModule.loadMoreEnd()
            }
        }
        // The emitted value is ignored. Any emission switches to loading, and only a refresh
        // result switches back to content or empty.
        searchViewModel.gameSearchLoadingLiveData.observe(this) {
            binding.statusLayout.showLoading()
        }
        // 更新热门搜索
        searchViewModel.gameSearchInfoLiveData.observe(this) { result ->
            val dataList = ArrayList(result.hotGames)
            hotSearchAdapter.setNewInstance(dataList)
        }
    }
}
