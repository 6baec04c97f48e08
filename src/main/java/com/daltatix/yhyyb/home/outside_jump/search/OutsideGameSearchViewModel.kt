/*
 * Outside-app keyword search built on KeywordSearchViewModel. Pages come from searchByKeyword, and
 * history lives in the search-history functions of AppPrefsStore. Each first-page search also
 * posts page type 2 to gameSearchPageSwitchLiveData.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import androidx.lifecycle.MutableLiveData
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.GameSearchInfo
import com.talratra.guang.adsource.mediatomsource.PageInfo
import com.talratra.guang.adsource.mediatomsource.ProductItem

class OutsideGameSearchViewModel : KeywordSearchViewModel<ProductItem>(
    AppPrefsStore::addToSearchHistory, AppPrefsStore::removeFromSearchHistory,
    AppPrefsStore::clearSearchHistory, AppPrefsStore::getSearchHistory,
) {
    val gameSearchPageSwitchLiveData = MutableLiveData<Int>()
    val updateSearchKeywordInputLiveData = MutableLiveData<String>()
    val gameSearchInfoLiveData = MutableLiveData<GameSearchInfo>()

    override suspend fun fetch(page: Int, pageSize: Int, keyword: String) =
        await<PageInfo> { GameApi.searchByKeyword(page, pageSize, keyword, it) }?.run { Triple(current, pages, records) }

    override fun onFirstPage() = pageSwitch(2)

    fun historySearch(keyword: String) {
        // The tapped history word is pushed to the input before the search runs, so the box shows
        // what is being searched.
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword)
    }

    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.value = type
    }

    fun requestSearchInfo() = requestEntryConfig(gameSearchInfoLiveData)
}
