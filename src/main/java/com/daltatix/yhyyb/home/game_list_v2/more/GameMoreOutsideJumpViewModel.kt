/*
 * Backs a game area screen with three LiveData streams: a paged game list, one game's detail and a
 * withdraw amount. Each method launches in viewModelScope, suspends on a GameApi callback through
 * suspendCoroutine, and then sets its LiveData on the main thread. The paged load keeps page and
 * pageGeneration across calls, so a refresh restarts paging and drops replies to older requests.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel
import com.talratra.guang.adsource.mediatomsource.GameApi
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class GameMoreOutsideJumpViewModel : ViewModel() {
    companion object {
        /**
         * Returns the instance held by the owner's ViewModelStore, so callers with the same owner
         * share its LiveData and paging state.
         */
        fun get(owner: ViewModelStoreOwner): GameMoreOutsideJumpViewModel {
            return ViewModelProvider(owner).get(GameMoreOutsideJumpViewModel::class.java)
        }
    }

    data class QuickBuckState(val centerBean: GameV2CenterBean, val hasMore: Boolean)
    data class DetailState(val item: GameListV2ViewModel.GameItemWrapper)

    val goodGameQuickBuckLiveData = MutableLiveData<QuickBuckState?>()
    val goodGameQuickBuckDetailLiveData = MutableLiveData<Result<DetailState>?>()
    val goodGameQuickBuckAmountLiveData = MutableLiveData<Float?>()
    private var page = 1
    private val pageSize = 10
    private var pageGeneration = 0

    fun refreshGoodGameQuickBuckArea(isRefresh: Boolean) {
        viewModelScope.launch {
            if (isRefresh) {
                pageGeneration++
                page = 1
            }
            val generation = pageGeneration
            val bean = suspendCoroutine<GameV2CenterBean?> {
                GameApi.loadNormalGameList(
                    page,
                    pageSize,
                    0,
                    RefreshAreaCallback(it)
                )
            }
            // A refresh begun while this request was pending bumps pageGeneration, so this stale
            // reply moves no page and posts nothing.
            if (generation != pageGeneration) return@launch
            bean?.let {
                var hasMore = false
                // Move on to the next page while the server reports more pages
                if (it.productPage.current < it.productPage.pages) {
                    // Example: current 2 of 5 pages sets page to 3, while on page 5 of 5 page
                    // stays put and hasMore is false.
                    page = it.productPage.current + 1
                    hasMore = true
                }
                goodGameQuickBuckLiveData.setValue(QuickBuckState(it, hasMore))
            }
        }
    }

    fun requestGoodGameQuickDetail(
        prdId: String,
        shouldDownloadDirectly: Boolean = false
    ) {
        viewModelScope.launch {
            val result = suspendCoroutine<Result<DetailState>> {
                GameApi.queryGameInfoByGameId(prdId, QuickDetailCallback(shouldDownloadDirectly, it))
            }
            goodGameQuickBuckDetailLiveData.setValue(result)
        }
    }

    /**
     * Fetches only the withdraw amount and leaves paging state alone, and a failed call posts
     * nothing.
     */
    fun refreshGoodGameQuickBuckArea() {
        viewModelScope.launch {
            val bean = suspendCoroutine<GameV2CenterBean?> {
                GameApi.loadNormalGameList(
                    0,
                    0,
                    1,
                    RefreshAreaCallbackTwo(it)
                )
            }
            bean?.let {
                goodGameQuickBuckAmountLiveData.setValue(it.withdrawCardAmount)
            }
        }
    }
}
