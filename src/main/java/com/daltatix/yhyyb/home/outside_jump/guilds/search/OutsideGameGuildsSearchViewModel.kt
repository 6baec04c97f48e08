/*
 * Holds the guild search screen's state and exposes it through LiveData for the UI to observe. A
 * search saves the keyword to AppPrefsStore browse history and reloads the history. It then
 * switches to the result list (page 2), sets loading, suspends on GameApi.queryByCode through
 * SearchCallback, and publishes the guilds. Recommended guilds load page by page through
 * GameApi.getPagedData and GuildsRecommendCallback. guildsRecommendPage advances only when a
 * response reports more pages. LiveData is written with setValue, so callers and coroutines must
 * run on the main thread, which is where viewModelScope runs by default.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.GuildInfo
import com.talratra.guang.adsource.mediatomsource.GuildSearchResult
import com.talratra.guang.adsource.mediatomsource.PageResult
import com.talratra.guang.adsource.mediatomsource.RecommendGuild
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class OutsideGameGuildsSearchViewModel : ViewModel() {

    // NOTE: 页面切换 int 值 ===》2:搜索结果列表
    val gameSearchPageSwitchLiveData = MutableLiveData<Int>()
    val updateSearchKeywordInputLiveData = MutableLiveData<String>()

    // 游戏列表的历史搜索记录
    val gameSearchHistoryLiveData = MutableLiveData<List<String>>()

    // 游戏列表搜索的结果
    val gameSearchResultLiveData = MutableLiveData<List<GuildInfo>>()

    // 搜索的进度
    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()

    // 公会的推荐的列表
    val guildRecommendListLiveData = MutableLiveData<GuildPage>()

    // 当前的搜索的关键词
    private var currentKeyword = ""

    // 推荐列表的页码
    private var guildsRecommendPage: Int = 1

    // 推荐列表的每页大小
    private val guildsRecommendPageSize: Int = 10


    /**
     * 搜索公会
     */
    private fun search(keyword: String) {
        // The history is saved and published before the network call, so the new keyword shows at
        // once. The coroutine is cancelled if the ViewModel is cleared.
        viewModelScope.launch {
            AppPrefsStore.getInstance().addToBrowseHistory(keyword)
            refreshHistory()
            pageSwitch(2) // 页面切换
            gameSearchLoadingLiveData.setValue(true) // 搜索进度切换
            // suspendCoroutine parks this coroutine until SearchCallback resumes it. A failed or
            // empty response arrives as null.
            val og = suspendCoroutine<GuildSearchResult?> { cont ->
                GameApi.queryByCode(
                    keyword, SearchCallback(cont)
                )
            }
            // A null response publishes an empty list, so any earlier results are replaced, not
            // left on screen.
            gameSearchResultLiveData.setValue(og?.guilds ?: emptyList())
        }
    }

    /**
     * 删除所有的搜索历史
     */
    fun deleteAllHistory() {
        // refreshHistory uses setValue, so this must be called on the main thread.
        AppPrefsStore.getInstance().clearBrowseHistory()
        refreshHistory()
    }

    /**
     * 删除某一个历史
     *
     * @param keyword 要删除的关键词
     */
    fun deleteHistory(keyword: String) {
        AppPrefsStore.getInstance().removeFromBrowseHistory(keyword)
        refreshHistory()
    }

    /**
     * 加载公会推荐列表
     */
    fun guildsRecommendList() {
        viewModelScope.launch {
            // Requests the page in guildsRecommendPage with a page size of 10.
            val pageResult = suspendCoroutine<PageResult?> { cont ->
                GameApi.getPagedData(guildsRecommendPage, guildsRecommendPageSize,
                    GuildsRecommendCallback(cont))
            }

            if (pageResult != null) {
                val pageInfo: PageResult.PageInfo = pageResult.pageInfo
                val items = ArrayList<GuildItem>()
                for (info in pageInfo.records) {
                    items.add(GuildItem(info))
                }
                // Example: current 1 and pages 3 sets the next page to 2 with hasMore true.
                // Current 3 and pages 3 leaves the page unchanged with hasMore false.
                val hasMore = if (pageInfo.current < pageInfo.pages) {
                    guildsRecommendPage = pageInfo.current + 1
                    true
                } else false

                guildRecommendListLiveData.setValue(GuildPage(items, hasMore))
            } else {
                // On failure an empty page with hasMore true is published and the page number
                // stays the same, so the next call asks for that page again.
                guildRecommendListLiveData.setValue(GuildPage(ArrayList(), true))
            }
        }
    }

    /**
     * 用历史关键词搜索
     *
     */
    fun historySearch(keyword: String) {
        // The input box is filled first, so the shown text matches the keyword being searched.
        updateSearchKeywordInputLiveData.setValue(keyword)
        refreshSearch(keyword)
    }

    /**
     * 页面切换
     */
    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.setValue(type)
    }

    /**
     * 获取历史记录
     */
    fun refreshHistory() {
        // The stored list is read back after every add or remove, so observers see what was
        // persisted.
        gameSearchHistoryLiveData.setValue(AppPrefsStore.getInstance().browseHistory)
    }

    /** 二次搜索  */
    fun refreshSearch(keyword: String) {
        currentKeyword = keyword
        search(keyword)
    }

    /**
     * One page of recommended guilds, plus whether a further page can be requested.
     */
    data class GuildPage constructor(
        val itemList: MutableList<GuildItem>,
        val isHasMore: Boolean
    )

    /**
     * isSelected is a mutable constructor property, so changing it changes equals and hashCode.
     */
    data class GuildItem constructor(
        val guildInfo: RecommendGuild, var isSelected: Boolean = false
    )
}
