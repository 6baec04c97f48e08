/*
 * Loads one category's game list page by page and publishes each page to the view as a ListState
 * through classificationListLiveData. It pages through type 1 results first; once they run out it
 * switches to type 2 and pages through those, starting them with a header row. The page counters,
 * the current request type and the server's seed all live in the ViewModel between calls. A
 * refresh resets them, while overlapping calls would share and change the same fields.
 */
package com.daltatix.yhyyb.home.classification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.GameHeaderItem
import com.talratra.guang.adsource.mediatomsource.GameItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GameClassificationListViewModel : ViewModel() {

    companion object {
        fun obtain(owner: ViewModelStoreOwner): GameClassificationListViewModel {
            return ViewModelProvider(owner)[GameClassificationListViewModel::class.java]
        }
    }

    data class ListState(
        val categoryId: Int,
        val type: Int,
        val items: MutableList<MultiItemEntity>,
        val normalFirst: Boolean,
        val hasMore: Boolean
    ) {
        /**
         * True when this page came from the type 2 phase that follows the type 1 pages.
         */
        fun isMoreType(): Boolean = type == 2
    }

    /**
     * Next page to request in the type 1 phase.
     */
    private var pageList: Int = 1
    /**
     * Next page to request in the type 2 phase.
     */
    private var pageMore: Int = 1
    /**
     * Phase for the next request: 1 until the type 1 pages run out, then 2 until refresh.
     */
    private var requestType: Int = 1
    private val pageSize: Int = 10
    /**
     * Seed echoed back to the server on each request; it is cleared on refresh and replaced after
     * each successful response.
     */
    private var randomSeed: String = ""

    val classificationListLiveData = MutableLiveData<ListState>()

    fun queryProductInfoByCategory(categoryId: Int, isRefresh: Boolean) {
        viewModelScope.launch {
            if (isRefresh) {
                pageList = 1
                pageMore = 1
                requestType = 1
                randomSeed = ""
            }

            val page = if (requestType == 1) pageList else pageMore
            // Captured now because requestType can switch to 2 further down, yet this result must
            // still be reported as the phase that was requested.
            val type = requestType
            // Turns the callback into a suspend call. Each callback resumes once, with the data or
            // with null on failure or missing data.
            val response = suspendCoroutine<GameV2CenterBean?> { continuation ->
                GameApi.updateWidgetAmt(
                    page,
                    pageSize,
                    categoryId,
                    type,
                    randomSeed,
                    Callback2<GameV2CenterBean> { isSuccess, data, _, _ ->
                        if (isSuccess && data != null) {
                            continuation.resume(data)
                        } else {
                            continuation.resume(null)
                        }
                    })
            }
            if (response == null) {
                // a failed refresh ends with an empty list, a failed load-more ends the list; a pull to refresh asks again
                classificationListLiveData.value = ListState(categoryId, type, mutableListOf(), isRefresh, false)
                return@launch
            }

            val productPage = response.productPage
            val list = mutableListOf<MultiItemEntity>()
            // The header goes only before the first type 2 page, and only when that page has
            // records.
            if (type == 2 && pageMore == 1 && productPage.records.isNotEmpty()) {
                list.add(GameHeaderItem())
            }
            productPage.records.forEach { record ->
                list.add(GameItem(gameEntity = record, type = type))
            }

            val normalFirst: Boolean
            val hasMore: Boolean
            if (type == 1) {
                // Tells the view this is the first type 1 page, so it replaces the list rather
                // than appending.
                normalFirst = pageList == 1
                if (productPage.current < productPage.pages) {
                    pageList = productPage.current + 1
                    hasMore = true
                } else {
                    // Example: current 3 of pages 3 moves to phase 2 with hasMore still true, so
                    // the next call fetches type 2 page 1 with its header.
                    requestType = 2
                    hasMore = true
                }
            } else {
                normalFirst = false
                // Reaching the last type 2 page ends the list, and pageMore is left unchanged.
                if (productPage.current >= productPage.pages) {
                    hasMore = false
                } else {
                    pageMore = productPage.current + 1
                    hasMore = true
                }
            }

            // Stored only after success, so a failed request keeps the previous seed.
            randomSeed = response.randomSeed
            classificationListLiveData.value = ListState(
                categoryId = categoryId,
                type = type,
                items = list,
                normalFirst = normalFirst,
                hasMore = hasMore
            )
        }
    }
}
