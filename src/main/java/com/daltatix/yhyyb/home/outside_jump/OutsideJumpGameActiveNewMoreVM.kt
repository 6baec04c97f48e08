/*
 * Fetches game records page by page and posts each page to a LiveData as a flat list of time
 * headers and game rows. The page counter is the only state kept between calls: a refresh resets
 * it, and each successful page moves it forward.
 */
package com.daltatix.yhyyb.home.outside_jump

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.OutsideJumpGameItem
import com.talratra.guang.adsource.mediatomsource.OutsideJumpListItem
import com.talratra.guang.adsource.mediatomsource.OutsideJumpTimeItem
import com.talratra.guang.adsource.mediatomsource.PageInfo
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

class OutsideJumpGameActiveNewMoreVM : ViewModel() {

    val pageSize = 10
    var page = 1


    val outsideJumpGameListLiveData = MutableLiveData<GameListState>()

    data class GameListState(
        val isRefresh: Boolean,
        val list: MutableList<OutsideJumpListItem>,
        val hasMore: Boolean
    )

    /**
     * 分页请求列表，开始时间变化时先插入时间标题
     */
    fun requestList(isRefresh: Boolean, lastBeginTime: String) {
        viewModelScope.launch {
            if (isRefresh) {
                page = 1
            }
            // Suspends until ResultCallback resumes, which yields null on any failure or empty
            // result.
            val pageInfo =
                suspendCoroutine<PageInfo?> { continuation ->
                    GameApi.updateShareInfo(
                        page,
                        pageSize,
                        ResultCallback(continuation)
                    )
                }
            if (pageInfo != null) {
                val header = lastBeginTime
                val itemList=arrayListOf<OutsideJumpListItem>()
                // The fold carries the list and the last begin time, and adds a time header only
                // when that time changes. Example: lastBeginTime "A" and records A, A, B give
                // game, game, header B, game.
                itemList.addAll(pageInfo.records
                    .fold(
                        mutableListOf<OutsideJumpListItem>() to header,
                        { (acc, lastHeader), record ->
                            if (record.beginTimeStr != lastHeader) {
                                acc.add(OutsideJumpTimeItem(timeStr = record.beginTimeStr))
                            }
                            acc.add(OutsideJumpGameItem(pushGame = record))
                            acc to record.beginTimeStr
                        }
                    ).first
                )
                var hasMore = true
                // Example: current 2 of 5 pages sets page to 3, while current 5 of 5 leaves page
                // unchanged and ends paging.
                if (pageInfo.current >= pageInfo.pages) {
                    hasMore = false
                } else {
                    page = pageInfo.current + 1
                }
                outsideJumpGameListLiveData.value = GameListState(isRefresh, itemList, hasMore)
            } else {
                // On failure an empty list is sent, and hasMore equals isRefresh, so only a failed
                // refresh still reports more.
                outsideJumpGameListLiveData.value = GameListState(isRefresh, ArrayList(), isRefresh)
            }
        }
    }

}
