package com.daltatix.yhyyb.home.joint_search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameSearchViewModel.SearchResult
import com.daltatix.yhyyb.home.search.SearchInfoCallback
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.BannerData
import com.talratra.guang.adsource.mediatomsource.BannerPageResponse
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.GameSearchInfo
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class JointGameSearchViewModel : ViewModel() {
    private var page = 1
    private val pageSize = 10
    private var currentKeyword = ""
    val gameSearchHistoryLiveData = MutableLiveData<List<String>>()
    val gameSearchInfoLiveData = MutableLiveData<GameV2SearchInfoBean>()
    val outsideGameSearchInfoLiveData = MutableLiveData<GameSearchInfo>()
    val gameSearchResultLiveData = MutableLiveData<SearchResult<BannerData>>()
    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()

    private fun search(keyword: String) {
        viewModelScope.launch {
            val firstPage = page == 1
            if (firstPage) {
                AppPrefsStore.getInstance().addToRecentList(keyword)
                refreshHistory()
                gameSearchLoadingLiveData.value = true
            }
            val result = suspendCoroutine<BannerPageResponse?> { c ->
                GameApi.searchContent(page, pageSize, keyword, Callback2 { success, data, _, _ -> c.resume(if (success) data else null) })
            }
            val pageData = result?.page
            var hasMore = pageData == null
            if (pageData != null && pageData.current < pageData.pages) {
                page = pageData.current + 1
                hasMore = true
            }
            gameSearchResultLiveData.value = SearchResult(pageData?.records.orEmpty().toMutableList(), firstPage, hasMore)
        }
    }

    fun continueSearch() = search(currentKeyword)

    fun deleteAllHistory() {
        AppPrefsStore.getInstance().clearRecentList()
        refreshHistory()
    }

    fun deleteHistory(keyword: String) {
        AppPrefsStore.getInstance().removeFromRecentList(keyword)
        refreshHistory()
    }

    fun historySearch(keyword: String) {
        page = 1
        currentKeyword = keyword
        search(keyword)
    }

    fun refreshHistory() {
        gameSearchHistoryLiveData.value = AppPrefsStore.getInstance().recentList
    }

    fun requestSearchInfo() {
        viewModelScope.launch {
            suspendCoroutine { c -> GameApi.loadSearchPageData(SearchInfoCallback(c)) }?.let { gameSearchInfoLiveData.value = it }
        }
    }

    fun requestOutsideSearchInfo() {
        viewModelScope.launch {
            suspendCoroutine<GameSearchInfo?> { c ->
                GameApi.getEntryConfig(Callback2 { success, data, _, _ -> c.resume(if (success) data else null) })
            }?.let { outsideGameSearchInfoLiveData.value = it }
        }
    }
}
