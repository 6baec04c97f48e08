/*
 * Loads one page of an outside-jump category from requestHotRecommendArea and flattens its cards
 * into a single row list for the adapter. Each card becomes an optional header, one row per
 * product in a style chosen by card.style, an empty or more marker as needed, and a PageCursorItem
 * holding the card id. The result is posted as a ListState with the caller's refresh flag and the
 * server's hasMore.
 */
package com.daltatix.yhyyb.home.outside_jump

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.EmptyStateItem
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.HotRecommendArea
import com.talratra.guang.adsource.mediatomsource.MoreEntryItem
import com.talratra.guang.adsource.mediatomsource.OutsideJumpListItem
import com.talratra.guang.adsource.mediatomsource.PageCursorItem
import com.talratra.guang.adsource.mediatomsource.ProductBannerItem
import com.talratra.guang.adsource.mediatomsource.ProductCardItem
import com.talratra.guang.adsource.mediatomsource.ProductListItem
import com.talratra.guang.adsource.mediatomsource.SectionHeaderItem
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** One category's list of the outside-jump tab, paged by the last card's id. */
class OutsideJumpGameListViewModel : ViewModel() {
    companion object {
        /**
         * Returns the instance kept by the given owner, so callers that share an owner share the
         * list.
         */
        fun obtain(owner: ViewModelStoreOwner) = ViewModelProvider(owner)[OutsideJumpGameListViewModel::class.java]
    }

    /**
     * Read-only view of one result. The list it returns is the mutable list that was built, not a
     * copy made here.
     */
    class ListState(private val refresh: Boolean, private val list: MutableList<OutsideJumpListItem>, private val more: Boolean) {
        fun isRefresh() = refresh
        fun items() = list
        fun hasMore() = more
    }

    val outsideJumpGameListLiveData = MutableLiveData<ListState>()

    fun requestHotRecommendArea(classificationBean: Long, isRefresh: Boolean, preCardId: String) {
        viewModelScope.launch {
            // A failed call resumes with null. That still posts a ListState with the caller's
            // isRefresh, an empty list and hasMore false.
            val area = suspendCoroutine<HotRecommendArea?> { cont ->
                GameApi.requestHotRecommendArea(classificationBean, preCardId, Callback2<HotRecommendArea> { success, data, _, _ ->
                    cont.resume(if (success) data else null)
                })
            }
            val items = mutableListOf<OutsideJumpListItem>()
            // For example, a titled card of style 3 with two products and showMore gives a header,
            // two ProductBannerItems, MoreEntryItem and PageCursorItem. An untitled card without
            // products gives EmptyStateItem and its cursor.
            area?.cardList?.forEach { card ->
                if (card.title.isNotEmpty()) items.add(SectionHeaderItem(card.title))
                card.productList.forEach {
                    // Style 1 is a card row and 3 a banner row. Any other value, unknown ones
                    // included, is a list row.
                    items.add(when (card.style) {
                        1 -> ProductCardItem(it)
                        3 -> ProductBannerItem(it)
                        else -> ProductListItem(it)
                    })
                }
                if (card.productList.isEmpty()) items.add(EmptyStateItem)
                if (card.showMore) items.add(MoreEntryItem)
                items.add(PageCursorItem(card.cardId))
            }
            // hasMore is false unless the response says true.
            outsideJumpGameListLiveData.value = ListState(isRefresh, items, area?.hasMore == true)
        }
    }
}
