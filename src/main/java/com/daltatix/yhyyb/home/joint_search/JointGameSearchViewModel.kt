/*
 * Joint search over own games and outside apps. The base class handles paging and history, stored
 * with the recent-list functions of AppPrefsStore, while fetch reads one page of searchContent.
 * Two extra LiveData carry the hot-word info of the own-game search and the entry config of the
 * outside search.
 */
package com.daltatix.yhyyb.home.joint_search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.daltatix.yhyyb.home.outside_jump.search.KeywordSearchViewModel
import com.daltatix.yhyyb.home.search.SearchInfoCallback
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.BannerData
import com.talratra.guang.adsource.mediatomsource.BannerPageResponse
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.GameSearchInfo
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class JointGameSearchViewModel : KeywordSearchViewModel<BannerData>(
    AppPrefsStore::addToRecentList, AppPrefsStore::removeFromRecentList,
    AppPrefsStore::clearRecentList, AppPrefsStore::getRecentList,
) {
    val gameSearchInfoLiveData = MutableLiveData<GameV2SearchInfoBean>()
    val outsideGameSearchInfoLiveData = MutableLiveData<GameSearchInfo>()

    /**
     * Null when the request fails or the response has no page. Otherwise it returns current page,
     * page count and records for the base class's paging.
     */
    override suspend fun fetch(page: Int, pageSize: Int, keyword: String) =
        await<BannerPageResponse> { GameApi.searchContent(page, pageSize, keyword, it) }?.page?.run { Triple(current, pages, records) }

    /**
     * Unlike the outside-app variant, a history tap only restarts the search and does not push the
     * keyword into the input.
     */
    fun historySearch(keyword: String) = refreshSearch(keyword)

    fun requestSearchInfo() {
        viewModelScope.launch {
            suspendCoroutine { c -> GameApi.loadSearchPageData(SearchInfoCallback(c)) }?.let { gameSearchInfoLiveData.value = it }
        }
    }

    fun requestOutsideSearchInfo() = requestEntryConfig(outsideGameSearchInfoLiveData)
}
