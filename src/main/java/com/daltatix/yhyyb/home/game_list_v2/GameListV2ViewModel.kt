/*
 * Builds the home game list as one refresh result plus paged appends. refresh awaits the
 * recently-played row, the banner, two center segments and the first page of the paged list one
 * after another, then posts a single GameListState with isRefresh true. loadMore posts only the
 * next page. page and randomSeed form the paging cursor shared by both, and pageGeneration lets a
 * refresh invalidate page results still in flight. Recent play and search hot words also have
 * their own LiveData for updates outside a refresh.
 */
package com.daltatix.yhyyb.home.game_list_v2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.bean.GameV2RecentPlayBean
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.daltatix.yhyyb.home.game_list_v2.more.RefreshAreaCallback
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.BannerGroupItem
import com.talratra.guang.adsource.mediatomsource.BannerPageResponse
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.GameListV2Item
import com.talratra.guang.adsource.mediatomsource.GameListV2RecentlyPlayData
import com.talratra.guang.adsource.mediatomsource.GameListV2Style1Item
import com.talratra.guang.adsource.mediatomsource.GameListV2Style2Item
import com.talratra.guang.adsource.mediatomsource.GameListV2Style4Data
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 首页游戏列表V2（Activity 级）：分段请求轮播、中部两段与分页列表
 */
class GameListV2ViewModel : ViewModel() {

    data class GameItemWrapper(val item: GameV2Bean, val autoDownload: Boolean)

    /**
     * isRefresh tells the fragment to replace rather than append. hasMore is true only when the
     * last page request returned records.
     */
    class GameListState(val isRefresh: Boolean, val items: List<GameListV2Item>, val hasMore: Boolean)

    val gameListLiveData = MutableLiveData<GameListState>()
    /**
     * A null value means no recently-played row should be shown.
     */
    val recentPlayLiveData = MutableLiveData<GameListV2RecentlyPlayData?>()
    val searchInfoLiveData = MutableLiveData<GameV2SearchInfoBean>()

    /**
     * Next page to request, plus the seed the server returned with the previous page, which is
     * sent back with the next request.
     */
    private var page = 1
    private var randomSeed = ""
    /**
     * Raised by each refresh. A page result fetched under an older value is dropped.
     */
    private var pageGeneration = 0

    fun refresh() {
        viewModelScope.launch {
            // When isVipUser is true, each segment comes from its AppStoreAuditMode variant
            // instead.
            val audit = AppPrefsStore.getInstance().isVipUser()
            val items = mutableListOf<GameListV2Item>()
            // A segment that yields null adds nothing, so the list holds between zero and five
            // items.
            requestRecentPlay()?.let { items.add(it) }
            (if (audit) requestGameListSegment4AppStoreAuditModeBanner() else requestGameListSegmentBanner())?.let { items.add(it) }
            (if (audit) requestGameListSegment4AppStoreAuditModeType1Center() else requestGameListSegmentCenter())
                ?.let { items.add(GameListV2Style1Item(it)) }
            (if (audit) requestGameListSegment4AppStoreAuditModeType2Center() else requestGameListSegmentType2Center())
                ?.let { items.add(GameListV2Style4Data(it)) }
            // The cursor is reset only after the segment requests, right before page one is
            // fetched. The generation bump makes a loadMore that is still waiting discard its
            // page.
            pageGeneration++
            page = 1
            randomSeed = ""
            val more = requestPage()
            more?.let { items.add(GameListV2Style2Item(it)) }
            // hasMore follows whether page one had records.
            gameListLiveData.value = GameListState(true, items, more != null)
        }
    }

    fun loadMore() {
        viewModelScope.launch {
            val generation = pageGeneration
            val more = requestPage()
            // If a refresh started while this page was loading, the stale page is not appended;
            // requestPage has already kept it from moving the cursor.
            if (generation != pageGeneration) return@launch
            gameListLiveData.value = GameListState(false, listOfNotNull(more?.let { GameListV2Style2Item(it) }), more != null)
        }
    }

    private suspend fun requestPage(): GameV2CenterBean? {
        val generation = pageGeneration
        // Asks for ten records using the current page and seed. For example, a response with
        // current 3 moves page to 4 and stores its seed. A null or empty response leaves the
        // cursor unchanged and returns null, which ends paging.
        val bean = suspendCoroutine<GameV2CenterBean?> {
            GameApi.loadGameDataByTabPosition(page, 10, randomSeed, false, RefreshAreaCallback(it))
        }
        if (generation != pageGeneration) return null
        if (bean == null || bean.productPage.records.isEmpty()) return null
        page = bean.productPage.current + 1
        randomSeed = bean.randomSeed
        return bean
    }

    /**
     * Banner group from the returned banner records. It is null on failure or when there are no
     * records.
     */
    suspend fun refreshBanner(): BannerGroupItem? = suspendCoroutine { cont ->
        GameApi.loadBannerData(object : Callback2<BannerPageResponse> {
            override fun onResult(success: Boolean, data: BannerPageResponse?, code: String?, msg: String?) {
                val banners = data?.page?.records.orEmpty()
                cont.resume(if (success && banners.isNotEmpty()) BannerGroupItem(banners) else null)
            }
        })
    }

    /**
     * First page of a normal game list of the given type and size. It is null when the callback
     * yields null or the list has no records.
     */
    suspend fun refreshCenter(type: Int, size: Int): GameV2CenterBean? = suspendCoroutine {
        GameApi.loadNormalGameList(1, size, type, RefreshAreaCallback(it))
    }?.takeIf { it.productPage.records.isNotEmpty() }

    /**
     * A row of recently played records. It is null on failure or when the list is empty.
     */
    private suspend fun requestRecentPlay(): GameListV2RecentlyPlayData? = suspendCoroutine { cont ->
        GameApi.getRecentPlay(object : Callback2<GameV2RecentPlayBean> {
            override fun onResult(success: Boolean, data: GameV2RecentPlayBean?, code: String?, msg: String?) {
                val records = data?.records.orEmpty()
                cont.resume(if (success && records.isNotEmpty()) GameListV2RecentlyPlayData(records) else null)
            }
        })
    }

    /**
     * 回到首页时刷新「最近游玩」：列表未加载时仅在强制刷新（刚玩过游戏）时请求
     */
    fun refreshRecentPlayOnHomeResume(force: Boolean) {
        // Before any list has been posted, only a forced call fetches. After that, every call
        // fetches and posts the result, null included, which makes the fragment drop the row.
        if (!force && gameListLiveData.value == null) return
        viewModelScope.launch { recentPlayLiveData.value = requestRecentPlay() }
    }

    fun requestSearchInfo() {
        viewModelScope.launch {
            // Only a non-null answer is posted, so a failed request keeps the previous hot words.
            suspendCoroutine { GameApi.loadSearchPageData(SearchInfoCallback<GameV2SearchInfoBean>(it)) }
                ?.let { searchInfoLiveData.value = it }
        }
    }
}
