/*
 * Holds the state of a paged game search and publishes it through LiveData. refreshSearch resets
 * to page 1 and stores the keyword and type, and continueSearch reuses them. search suspends on
 * GameApi through SearchCallback, wraps each record in a GameItem and advances page from the
 * server's current and pages counts. A first page also stores the keyword in AppPrefsStore
 * history, posts page value 2 to the page switch, shows loading and sends a report with the total
 * count.
 */
package com.daltatix.yhyyb.home.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.GameItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class GameSearchViewModel : ViewModel() {
    /**
     * Next page to request; only a successful response reporting more pages advances it, and only
     * refreshSearch sets it back to 1.
     */
    private var page = 1
    private val pageSize = 10
    private var currentKeyword = ""
    private var currentSearchType = ""
    val gameSearchPageSwitchLiveData = MutableLiveData<Int>()
    val updateSearchKeywordInputLiveData = MutableLiveData<String>()
    val gameSearchHistoryLiveData = MutableLiveData<List<String>>()
    val gameSearchResultLiveData =
        MutableLiveData<SearchResult>()

    val gameSearchInfoLiveData =
        MutableLiveData<GameV2SearchInfoBean>()

    /**
     * Runs on viewModelScope, so pending work is cancelled when the view model is cleared, and
     * LiveData values are set on the main thread.
     */
    private fun search(keyword: String, searchType: String) {
        viewModelScope.launch {
            // A fresh search records the keyword and switches to the result page
            if (page == 1) {
                AppPrefsStore.getInstance()
                    .addToPendingHistory(keyword)
                refreshHistory()
                pageSwitch(2)
                gameSearchLoadingLiveData.value = true
            }
            // Suspends until SearchCallback resumes it with the response body, or with null when
            // the call failed or returned no body.
            val result = suspendCoroutine<GameV2CenterBean?> { continuation ->
                GameApi.searchGame(
                    page,
                    pageSize,
                    keyword,
                    SearchCallback(continuation)
                )
            }
            if (result != null) {
                val productPage = result.productPage
                val places = ArrayList<MultiItemEntity>()
                for (record in productPage.records) {
                    places.add(GameItem(record))
                }
                val firstPage = page == 1
                var hasMore = false
                // Example: current 1 with pages 3 sets page to 2 and hasMore true; current 3 with
                // pages 3 leaves page as is and ends load-more.
                if (productPage.current < productPage.pages) {
                    page = productPage.current + 1
                    hasMore = true
                }
                if (firstPage) {
                    EventReporter.newEvent(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), keyword)
                        .putString(StringDecoder.decode(""), searchType)
                        .putInt(StringDecoder.decode(""), result.productPage.total)
                        .send()
                }
                gameSearchResultLiveData.value = SearchResult(
                    places,
                    firstPage,
                    hasMore
                )
            } else {
                // On failure page is not advanced and hasMore stays true, so the next
                // continueSearch asks for the same page; on page 1 the empty list makes the
                // fragment show its empty state.
                gameSearchResultLiveData.value = SearchResult(
                    ArrayList(),
                    page == 1,
                    true
                )
            }
        }
    }

    /**
     * Relies on refreshSearch having run first; before that, currentKeyword and currentSearchType
     * still hold their initial values.
     */
    fun continueSearch() {
        search(currentKeyword, currentSearchType)
    }

    fun deleteAllHistory() {
        // Clears through clearAdConfig, then re-reads history so observers see whatever the store
        // now holds.
        AppPrefsStore.getInstance().clearAdConfig()
        refreshHistory()
    }

    fun deleteHistory(keyword: String) {
        AppPrefsStore.getInstance().removeFromPendingHistory(keyword)
        refreshHistory()
    }

    /**
     * historySearch and hotSearch differ only in the search type they pass; both also push the
     * keyword to the input field LiveData before searching.
     */
    fun historySearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword, StringDecoder.decode(""))
    }

    fun hotSearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword, StringDecoder.decode(""))
    }

    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.value = type
    }

    fun refreshHistory() {
        val history = AppPrefsStore.getInstance().getPendingHistory()
        gameSearchHistoryLiveData.value = history
    }

    fun refreshSearch(keyword: String, searchType: String) {
        page = 1
        currentKeyword = keyword
        currentSearchType = searchType
        search(keyword, searchType)
    }

    /**
     * A failed or empty response is dropped, so gameSearchInfoLiveData keeps its previous value.
     */
    fun requestSearchInfo() {
        viewModelScope.launch {
            val result = suspendCoroutine<GameV2SearchInfoBean?> { continuation ->
                GameApi.loadSearchPageData(SearchInfoCallback(continuation))
            }
            if (result != null) {
                gameSearchInfoLiveData.value = result
            }
        }
    }


    data class SearchResult(
        val list: MutableList<MultiItemEntity>,
        val isFirstPage: Boolean,
        val hasMore: Boolean
    )

    /**
     * Declared last but still initialized at construction, before any search can post to it.
     */
    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()
}
