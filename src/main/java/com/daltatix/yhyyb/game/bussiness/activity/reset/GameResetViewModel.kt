/*
 * Loads the resettable games page by page from GameAdApi. It posts each page to
 * gameResetListLiveData as unselected items, together with the resets left and the total.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talratra.guang.adsource.mediatomsource.CountInfo
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.ProductInfo2

/** Pages through the games that can be reset (server side), with the resets left. */
class GameResetViewModel : ViewModel() {
    /**
     * selected can be changed by the list; every new item starts false.
     */
    class GameResetItem(val game: ProductInfo2, var selected: Boolean = false)

    /**
     * isRefresh repeats the flag of the request that produced this page.
     */
    class GameResetPage(val isRefresh: Boolean, val items: MutableList<GameResetItem>, val resetCount: Int, val total: Int, val isLastPage: Boolean)

    val gameResetListLiveData = MutableLiveData<GameResetPage>()
    private var page = 1
    private var loaded = 0

    fun queryGameReset(isRefresh: Boolean) {
        // A refresh goes back to page 1 and zeroes the loaded count; a load-more keeps both.
        if (isRefresh) page = 1.also { loaded = 0 }
        GameAdApi.fetchCountInfo(page, PAGE_SIZE, object : GameAdApi.Callback2<CountInfo> {
            override fun onResult(success: Boolean, data: CountInfo?, code: String?, message: String?) {
                // On failure or with no data nothing is posted and page stays the same, so the
                // next call asks for that page again.
                if (!success || data == null) return
                page++
                loaded += data.productList.size
                // A page is last when it is short or the total has been reached. With a total of
                // 45, pages of 20, 20 and 5 give loaded 45, so the third is last. A full page with
                // loaded at 40 is not last.
                val last = data.productList.size < PAGE_SIZE || loaded >= data.total
                gameResetListLiveData.value = GameResetPage(isRefresh, data.productList.mapTo(mutableListOf()) { GameResetItem(it) }, data.resetCount, data.total, last)
            }
        })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
