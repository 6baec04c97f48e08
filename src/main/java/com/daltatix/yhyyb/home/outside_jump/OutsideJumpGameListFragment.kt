/*
 * Shows one category's list of product, cursor, entry, header and empty-state items in a pager
 * page, loaded in pages through a shared list view model. initView sets up the RecyclerView,
 * pull-to-refresh, empty-retry, load-more and click handling, and subscribes to the view model's
 * live data. initData starts the first refresh. Every request goes through fetchData, and its
 * result arrives on the observer, which replaces or appends the adapter data and updates the
 * load-more state. The exposure listener reads the adapter's current data, so it is reset on
 * refresh and re-checked after each delivery and on resume.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.scwang.smartrefresh.header.MaterialHeader
import com.daltatix.yhyyb.databinding.PageOutsideJumpGameListBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.ClassifyVO
import com.talratra.guang.adsource.mediatomsource.EmptyStateProvider
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.MoreEntryItem
import com.talratra.guang.adsource.mediatomsource.MoreEntryProvider
import com.talratra.guang.adsource.mediatomsource.OutsideJumpListItem
import com.talratra.guang.adsource.mediatomsource.PageCursorItem
import com.talratra.guang.adsource.mediatomsource.PageCursorProvider
import com.talratra.guang.adsource.mediatomsource.ProductBannerItem
import com.talratra.guang.adsource.mediatomsource.ProductBannerProvider
import com.talratra.guang.adsource.mediatomsource.ProductCardItem
import com.talratra.guang.adsource.mediatomsource.ProductCardProvider
import com.talratra.guang.adsource.mediatomsource.ProductListItem
import com.talratra.guang.adsource.mediatomsource.ProductListProvider
import com.talratra.guang.adsource.mediatomsource.SectionHeaderProvider
import com.talratra.guang.adsource.mediatomsource.StringDecoder.decode
import com.talratra.guang.adsource.mediatomsource.Logger

class OutsideJumpGameListFragment : ViewPagerLazyFragment<PageOutsideJumpGameListBinding>(){
    /**
     * Set from outside before loading. While null, fetchData sends no request. An id of -2 selects
     * the gradient background and a zero preload count, and an id of 0 enables cursor-based
     * paging.
     */
    var classificationBean: ClassifyVO? = null
    /**
     * Built from the activity's ViewModelProvider, so every fragment in the host activity that
     * asks for this type gets the same instance for scroll-state reports.
     */
    private val outsideJumpGameViewModel by lazy {
        ViewModelProvider(requireActivity()).get(OutsideJumpGameViewModel::class.java)
    }
    private val outsideJumpGameListAdapter by lazy {
        OutsideJumpGameListAdapter()
    }
    private val onItemExposureListener =
        object : ItemExposureOnScrollListener<String>() {
            // Positions the listener checks are bounded by the adapter's live data size.
            override fun dataSize() = outsideJumpGameListAdapter.data.size

            // Only the three product item types count as exposable, and their product id is what
            // later arrives as markKeyword. Header, cursor, entry and empty items return false.
            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                val item = outsideJumpGameListAdapter.data.getOrNull(position) ?: return false to null
                return when (item) {
                    is ProductCardItem -> true to item.product.prdId
                    is ProductListItem -> true to item.product.prdId
                    is ProductBannerItem -> true to item.product.prdId
                    else -> false to null
                }
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {
                Logger.log(
                    decode(""),
                    decode("") + "$position" + decode("") + markKeyword
                )
                // The item is looked up again by position, so if the list changed and the position
                // is now out of range, nothing is reported.
                val item = outsideJumpGameListAdapter.data.getOrNull(position) ?: return
                val bh = when (item) {
                    is ProductCardItem -> item.product
                    is ProductListItem -> item.product
                    is ProductBannerItem -> item.product
                    else -> return
                }
                // The event carries the product's id, name, period number and icon fields, plus
                // the category name, which is empty when no category is set.
                EventReporter.EventBuilder(decode(""))
                    .putString(
                        decode(""),
                        decode("")
                    )
                    .putString(decode(""), bh.prdId)
                    .putString(decode(""), bh.productName)
                    .putString(decode(""), classificationBean?.name ?: "")
                    .putInt(
                        decode(""),
                        bh.periodNum
                    )
                    .putLong(
                        decode(""),
                        bh.iconPictureId
                    )
                    .putString(
                        decode(""),
                        bh.iconPictureName
                    )
                    .send()
            }
        }
    private fun fetchData(isRefresh: Boolean) {
        // Without a category, neither a refresh nor a load-more sends a request.
        val item = classificationBean ?: return
        // when loading more, the last item of type 5 supplies the previous card id
        val preCardId = if (item.id == 0L && !isRefresh) {
            (outsideJumpGameListAdapter.data.lastOrNull { it.type == 5 } as? PageCursorItem)
                ?.cardId ?: ""
        }else{
            ""
        }
        // The response does not come back here. It is delivered through
        // outsideJumpGameListLiveData, which initView observes.
        OutsideJumpGameListViewModel.obtain(this)
            .requestHotRecommendArea(
                classificationBean = item.id,
                isRefresh = isRefresh,
                preCardId = preCardId
            )
    }

    private fun refreshData() {
        binding.statusLayout.showLoading()
        // Exposure state is reset before the new list replaces the old one, because positions in
        // the old list no longer refer to the same items.
        onItemExposureListener.reset()
        fetchData(true)
    }

    override fun initData() = refreshData()

    override fun initView() {
        binding.rvGame.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGame.adapter = outsideJumpGameListAdapter
        // Two scroll listeners are added: one for exposure tracking and one that forwards every
        // scroll state change to the activity-scoped view model.
        binding.rvGame.addOnScrollListener(onItemExposureListener)
        binding.rvGame.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                outsideJumpGameViewModel.onListScrollStateChange(newState = newState)
            }
        })
        binding.swipeRefreshLayout.setRefreshHeader(MaterialHeader(requireContext()))
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        binding.statusLayout.setEmptyRetryListener {
            refreshData()
        }
        // Only category id -2 gets the two-colour gradient background. Every other category hides
        // it.
        if (classificationBean?.id == -2L) {
            binding.bgGradientView.visibility = VISIBLE
            binding.bgGradientView.setStartColor(
                Color.parseColor(decode(""))
            )
            binding.bgGradientView.setEndColor(
                Color.parseColor(decode(""))
            )
        } else {
            binding.bgGradientView.visibility = GONE
        }
        // Each provider registers one item view type with the multi-type adapter, and this must
        // happen before data arrives so rows can be bound.
        outsideJumpGameListAdapter.addItemProvider(ProductCardProvider())
        outsideJumpGameListAdapter.addItemProvider(ProductListProvider())
        outsideJumpGameListAdapter.addItemProvider(ProductBannerProvider())
        outsideJumpGameListAdapter.addItemProvider(PageCursorProvider())
        outsideJumpGameListAdapter.addItemProvider(MoreEntryProvider())
        outsideJumpGameListAdapter.addItemProvider(SectionHeaderProvider())
        outsideJumpGameListAdapter.addItemProvider(EmptyStateProvider())
        outsideJumpGameListAdapter.loadMoreModule.apply {
            // With 2, load-more fires once the list is within two items of its end. Category -2
            // waits until the very last item is shown.
            preLoadNumber = if (classificationBean?.id == -2L) 0 else 2
            setOnLoadMoreListener {
                fetchData(isRefresh = false)
            }
        }
        outsideJumpGameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800L)) return@setOnItemClickListener
            // Items that are not OutsideJumpListItem are ignored.
            val item = adapter.data[position] as? OutsideJumpListItem ?: return@setOnItemClickListener
            when (item) {
                is ProductCardItem, is ProductListItem, is ProductBannerItem -> {
                    // The product is extracted again from the narrowed item. The else branch
                    // cannot be reached given the outer branch.
                    val bh = when (item) {
                        is ProductCardItem -> item.product
                        is ProductListItem -> item.product
                        is ProductBannerItem -> item.product
                        else -> return@setOnItemClickListener
                    }
                    // When the fragment is detached, context is null and no page opens, but the
                    // click event below is still sent.
                    context?.let { ct ->
                        WanUtil.openRewardPage(
                            ct,
                            decode(""),
                            bh.periodId,
                            classificationBean?.name ?: ""
                        )
                    }
                    EventReporter.EventBuilder(
                        decode("")
                    )
                        .putString(
                            decode(""),
                            decode("")
                        )
                        .putString(
                            decode(""),
                            decode("")
                        )
                        .putString(decode(""), bh.prdId)
                        .putString(decode(""), bh.productName)
                        .putString(decode(""), classificationBean?.name ?: "")
                        .putInt(
                            decode(""),
                            bh.periodNum
                        )
                        .putLong(
                            decode(""),
                            bh.iconPictureId
                        )
                        .putString(
                            decode(""),
                            bh.iconPictureName
                        )
                        .send()
                }

                is MoreEntryItem -> {
                    // Any other item type falls through the when without any action.
                    context?.let {
                        OutsideJumpGameActiveNewMoreActivity.start(it)
                    }
                }
            }
        }
        OutsideJumpGameListViewModel.obtain(this).outsideJumpGameListLiveData.observe(this) {
            // A refresh result stops the pull animation, replaces the whole list, and switches the
            // status layout to empty or content by the item count.
            if (it.isRefresh()) {
                binding.swipeRefreshLayout.finishRefresh()
                outsideJumpGameListAdapter.setNewInstance(it.items())
                if (it.items().isEmpty()) {
                    binding.statusLayout.showEmpty()
                }else{
                    binding.statusLayout.showContent()
                }
            } else {
                // A load-more result is appended to the existing data, and the status layout is
                // left unchanged.
                outsideJumpGameListAdapter.addData(it.items())
            }
            if (it.hasMore()) {
                // Completing the load re-arms load-more so scrolling near the end can request the
                // next page.
                outsideJumpGameListAdapter.loadMoreModule.loadMoreComplete()
            } else {
                // Passing false keeps the "no more data" footer visible instead of hiding it.
                outsideJumpGameListAdapter.loadMoreModule.loadMoreEnd(false)
            }
            // New or replaced items may already be on screen without any scroll, so exposure is
            // checked right after each delivery.
            onItemExposureListener.onUserVisible(binding.rvGame)
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning to the page re-checks the visible rows, since no scroll event occurs on
        // resume.
        onItemExposureListener.onUserVisible(binding.rvGame)
    }

    /**
     * The view is inflated without being attached to the container, which lets the fragment
     * machinery add it itself.
     */
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) =
        PageOutsideJumpGameListBinding.inflate(inflater, container, false)
}
