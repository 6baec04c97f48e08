package com.daltatix.yhyyb.home.outside_jump.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.GameSearchInfo
import com.talratra.guang.adsource.mediatomsource.PageInfo
import com.talratra.guang.adsource.mediatomsource.ProductItem
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class OutsideGameSearchViewModel : ViewModel() {
    private var page = 1
    private val pageSize = 10
    private var currentKeyword = ""
    val gameSearchPageSwitchLiveData = MutableLiveData<Int>()
    val updateSearchKeywordInputLiveData = MutableLiveData<String>()
    val gameSearchHistoryLiveData = MutableLiveData<List<String>>()
    val gameSearchInfoLiveData = MutableLiveData<GameSearchInfo>()
    val gameSearchResultLiveData = MutableLiveData<SearchResult<ProductItem>>()
    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()

    private fun search(keyword: String) {
        viewModelScope.launch {
            val firstPage = page == 1
            if (firstPage) {
                AppPrefsStore.getInstance().addToSearchHistory(keyword)
                refreshHistory()
                pageSwitch(2)
                gameSearchLoadingLiveData.value = true
            }
            val productPage = suspendCoroutine<PageInfo?> { c ->
                GameApi.searchByKeyword(page, pageSize, keyword, Callback2 { success, data, _, _ -> c.resume(if (success) data else null) })
            }
            var hasMore = productPage == null
            if (productPage != null && productPage.current < productPage.pages) {
                page = productPage.current + 1
                hasMore = true
            }
            gameSearchResultLiveData.value = SearchResult(productPage?.records.orEmpty().toMutableList(), firstPage, hasMore)
        }
    }

    fun continueSearch() = search(currentKeyword)

    fun deleteAllHistory() {
        AppPrefsStore.getInstance().clearSearchHistory()
        refreshHistory()
    }

    fun deleteHistory(keyword: String) {
        AppPrefsStore.getInstance().removeFromSearchHistory(keyword)
        refreshHistory()
    }

    fun historySearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword)
    }

    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.value = type
    }

    fun refreshHistory() {
        gameSearchHistoryLiveData.value = AppPrefsStore.getInstance().searchHistory
    }

    fun refreshSearch(keyword: String) {
        page = 1
        currentKeyword = keyword
        search(keyword)
    }

    fun requestSearchInfo() {
        viewModelScope.launch {
            suspendCoroutine<GameSearchInfo?> { c ->
                GameApi.getEntryConfig(Callback2 { success, data, _, _ -> c.resume(if (success) data else null) })
            }?.let { gameSearchInfoLiveData.value = it }
        }
    }

    data class SearchResult<T>(val items: MutableList<T>, val isRefresh: Boolean, val hasMore: Boolean)
}
