/*
 * Subclasses supply fetch and choose the history storage by passing four AppPrefsStore extension
 * functions, so the same paging code serves different history lists. refreshSearch resets to page
 * 1 and remembers the keyword, and continueSearch asks for the next page with it. Each result is
 * posted as a SearchResult whose isRefresh tells the list to replace or append.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.GameSearchInfo
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

// Paged keyword search with its history list in AppPrefsStore (joint and outside-app search)
abstract class KeywordSearchViewModel<T>(
    private val addHistory: AppPrefsStore.(String) -> Unit,
    private val removeHistory: AppPrefsStore.(String) -> Unit,
    private val clearHistory: AppPrefsStore.() -> Unit,
    private val readHistory: AppPrefsStore.() -> List<String>,
) : ViewModel() {
    private var page = 1
    /**
     * Fixed page size passed to every fetch.
     */
    private val pageSize = 10
    private var currentKeyword = ""
    val gameSearchHistoryLiveData = MutableLiveData<List<String>>()
    val gameSearchResultLiveData = MutableLiveData<SearchResult<T>>()
    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()

    // one page of the server's answer: current page, page count, records; null when the request failed
    protected abstract suspend fun fetch(page: Int, pageSize: Int, keyword: String): Triple<Int, Int, List<T>>?

    protected open fun onFirstPage() {}

    /**
     * Turns a Callback2 API into a suspend call that returns the data on success and null on
     * failure. The code and message are dropped.
     */
    protected suspend fun <R> await(call: (Callback2<R>) -> Unit) =
        suspendCoroutine<R?> { c -> call(Callback2 { success, data, _, _ -> c.resume(if (success) data else null) }) }

    /**
     * Posts the entry config only when the request succeeds.
     */
    protected fun requestEntryConfig(into: MutableLiveData<GameSearchInfo>) {
        viewModelScope.launch { await(GameApi::getEntryConfig)?.let { into.value = it } }
    }

    private fun search(keyword: String) {
        viewModelScope.launch {
            // firstPage is read from page when the coroutine starts, so any search made while page
            // is 1 counts as new. It records the keyword in history, calls onFirstPage and posts
            // loading true before fetching.
            val firstPage = page == 1
            if (firstPage) {
                AppPrefsStore.getInstance().addHistory(keyword)
                refreshHistory()
                onFirstPage()
                gameSearchLoadingLiveData.value = true
            }
            val result = fetch(page, pageSize, keyword)
            // A failed fetch reports hasMore true and keeps page, so the next continueSearch asks
            // for the same page. Otherwise page advances only while pages remain: current 2 of 5
            // sets page 3 with hasMore true, while current 5 of 5 keeps page and gives hasMore
            // false.
            var hasMore = result == null
            if (result != null && result.first < result.second) {
                page = result.first + 1
                hasMore = true
            }
            // A failed fetch still posts a result, with an empty list.
            gameSearchResultLiveData.value = SearchResult(result?.third.orEmpty().toMutableList(), firstPage, hasMore)
        }
    }

    fun continueSearch() = search(currentKeyword)

    fun deleteAllHistory() {
        AppPrefsStore.getInstance().clearHistory()
        refreshHistory()
    }

    fun deleteHistory(keyword: String) {
        AppPrefsStore.getInstance().removeHistory(keyword)
        refreshHistory()
    }

    fun refreshHistory() {
        gameSearchHistoryLiveData.value = AppPrefsStore.getInstance().readHistory()
    }

    fun refreshSearch(keyword: String) {
        // page is reset before search reads it, which is what marks the call as a first page.
        page = 1
        currentKeyword = keyword
        search(keyword)
    }

    data class SearchResult<T>(val items: MutableList<T>, val isRefresh: Boolean, val hasMore: Boolean)
}
