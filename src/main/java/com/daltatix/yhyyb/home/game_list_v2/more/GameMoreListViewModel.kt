/*
 * Pages game records for a category into LiveData, first from the category's own paged list and
 * then, once that runs out, from a second open-ended list. requestGameList runs in viewModelScope
 * and wraps the callback-based GameApi calls with suspendCoroutine. It turns the records into list
 * items and posts a GameListState. The page counters, the request type and the seed persist
 * between calls, so each call continues where the last one stopped until a refresh resets them.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.GameListMoreGameItem
import com.talratra.guang.adsource.mediatomsource.ListHeaderItem
import com.talratra.guang.adsource.mediatomsource.GameListMoreItem
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.StringDecoder.decode
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GameMoreListViewModel : ViewModel() {

    /**
     * Each successful load posts one state, and that state holds only the newly loaded page, not
     * the accumulated list.
     */
    val gameListLiveData: MutableLiveData<GameListState> = MutableLiveData()

    /**
     * isNormalFirst is true only for page 1 of the category list, so an observer can tell a fresh
     * list from an appended page.
     */
    data class GameListState(
        val items: MutableList<GameListMoreItem>,
        val isNormalFirst: Boolean,
        val hasMore: Boolean
    )

    fun requestGameList(
        categoryBean: GameV2CategoryBean,
        isRefresh: Boolean
    ) {
        viewModelScope.launch {

            Logger.e(decode(""), decode("")+categoryBean.name+decode("")+page+decode("")+pageSize+decode("")+isRefresh)
            // A refresh restarts from page 1 of the category list and clears the seed, so the
            // second list also starts over.
            if (isRefresh){
                requestType = 1
                page = 1
                pageMore = 1
                randomSeed = ""
            }

            // Suspends until the chosen API calls back; a failed call resumes with null instead of
            // throwing.
            val result = suspendCoroutine<GameV2CenterBean?> { continuation ->
                when(requestType){
                    1->{
                        GameApi.getCategoryPageData(page, pageSize, categoryBean.type, 0, object :
                            Callback2<GameV2CenterBean> {
                            override fun onResult(
                                isSuccess: Boolean,
                                data: GameV2CenterBean?,
                                code: String?,
                                msg: String?
                            ) {
                                if (!isSuccess) {
                                    Logger.e(decode(""),decode("")+msg+decode("")+categoryBean.name+decode("")+page+decode("")+pageSize+decode("")+isRefresh)
                                    continuation.resume(null)
                                } else {
                                    continuation.resume(data)
                                }
                            }
                        })
                    }
                    2->{
                        GameApi.loadGameDataByTabPosition(pageMore, pageSize, randomSeed,false, object :
                            Callback2<GameV2CenterBean> {
                            override fun onResult(
                                isSuccess: Boolean,
                                data: GameV2CenterBean?,
                                code: String?,
                                msg: String?
                            ) {
                                if (!isSuccess) {
                                    Logger.e(decode(""),decode("")+msg+decode("")+categoryBean.name+decode("")+pageMore+decode("")+pageSize+decode("")+isRefresh)
                                    continuation.resume(null)
                                } else {
                                    continuation.resume(data)
                                }
                            }
                        })
                    }

                }
            }

            if (result != null) {

                val productPage = result.productPage

                var hasNext = false

                val gameList = ArrayList<GameListMoreItem>()
                val isOnlyNormal = requestType == 1 && page == 1
                // The header goes before the first page of the second list, and only when that
                // page has records.
                if (requestType==2&&pageMore == 1 && productPage.records.isNotEmpty()) {
                    gameList.add(
                        ListHeaderItem())
                }
                productPage.records.forEach { item ->
                    gameList.add(GameListMoreGameItem(item,requestType))
                }

                if (requestType==1){
                    // With pages = 3, current 2 sets page to 3, while current 3 leaves page
                    // unchanged and switches to the second list.
                    if ((productPage.current < productPage.pages)){
                        page = productPage.current+1
                    }else{
                        // Normal pages exhausted: switch to the "more" list
                        requestType = 2
                    }
                    // This stays true even at the switch, so the caller asks again and receives
                    // the second list's first page.
                    hasNext = true
                }else{
                    pageMore = productPage.current+1
                    // The second list has no page count; it ends when a page comes back empty.
                    hasNext = result.productPage.records.isNotEmpty()
                    // The returned seed is sent with the next request for the second list.
                    randomSeed = result.randomSeed
                }
                gameListLiveData.value = GameListState(gameList, isOnlyNormal,hasNext)
            } else {
                // A failure posts an empty, final state only on the first page of the second list.
                // Any other failure posts nothing and leaves the counters unchanged, so the same
                // page is requested next time.
                if (requestType==2&&pageMore ==1 ){
                    gameListLiveData.value = GameListState(ArrayList(), false,false)
                }
            }
        }
    }

    /**
     * These are the next pages of the category list and of the second list, both starting at 1.
     */
    private var page = 1
    private var pageMore = 1

    // 1: normal category list, 2: "more" list
    private var requestType = 1

    private val pageSize = 10
    private var randomSeed = ""

    companion object {
        /**
         * Returns the instance kept by the owner's store, so callers sharing an owner share the
         * paging state.
         */
        fun obtain(viewModelStoreOwner: ViewModelStoreOwner): GameMoreListViewModel {
            return ViewModelProvider(viewModelStoreOwner).get(GameMoreListViewModel::class.java)
        }
    }

}
