/*
 * Holds the state for a game list page and its guild prompts. Each request method launches a
 * coroutine in viewModelScope, waits on one GameApi callback, and publishes the outcome through a
 * MutableLiveData that the UI observes. The guild steps share the private guildsRecommendList:
 * requestMineGuildsOnLazyInitData may fill it, requestMineGuildsOnSecondaryResume refreshes its
 * statuses, guildsJoin updates one entry, and guildsRecommendDismiss empties it. On the initial
 * load, at most one of three things is posted: the recommendation list, the audit results or the
 * speed-pass popup. guildsConfigInfo and mineGuildsInfo are plain fields the UI can read once the
 * matching request has finished.
 */
package com.daltatix.yhyyb.home.outside_jump

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.FeatureSwitch
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.GameSearchInfo
import com.talratra.guang.adsource.mediatomsource.GuildApplyAuditItem
import com.talratra.guang.adsource.mediatomsource.GuildApplyAuditResult
import com.talratra.guang.adsource.mediatomsource.GuildApplyInfoResult
import com.talratra.guang.adsource.mediatomsource.GuildItem
import com.talratra.guang.adsource.mediatomsource.GuildsAllowCreateResult
import com.talratra.guang.adsource.mediatomsource.GuildsConfig
import com.talratra.guang.adsource.mediatomsource.GuildsJoinResult
import com.talratra.guang.adsource.mediatomsource.GuildsRecommendResult
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.MineGuildsInfo
import com.talratra.guang.adsource.mediatomsource.SpeedPassInfo
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.UserClassifyInfo
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class OutsideJumpGameViewModel : ViewModel() {

    /**
     * Set on every requestClassifyList completion, including null when the call fails, so
     * observers must handle a null value.
     */
    val outsideJumpClassifyListLiveData = MutableLiveData<UserClassifyInfo>()
    /**
     * Relays the raw value passed to onListScrollStateChange without changing it.
     */
    val listScrollStateChangeLiveData = MutableLiveData<Int>()
    /**
     * Updated only when requestSearchInfo gets a successful, non-null response.
     */
    val gameSearchInfoLiveData = MutableLiveData<GameSearchInfo>()

    /** 加速仓弹窗 */
    val speedPassPopLiveData = MutableLiveData<SpeedPassInfo>()
    /**
     * 公会推荐数据
     */
    val guildsRecommendListLiveData = MutableLiveData<MutableList<GuildItem>>()
    /**
     * 用于更新公会推荐
     */
    val updateGuildsRecommendLiveData = MutableLiveData<MutableList<GuildItem>>()
    /**
     * 公会推荐不显示
     */
    val guildsRecommendDismissLiveData = MutableLiveData<Boolean>()
    /**
     * 公会引导数据
     */
    val guildsGuideListLiveData = MutableLiveData<Boolean>()

    /**
     * 公会申请成功
     */
    val guildsApplyAuditResultLiveData = MutableLiveData<MutableList<GuildApplyAuditItem>>()

    /**
     * 公会加入结果
     */
    val guildsEnterResultLiveData = MutableLiveData<GuildsEnterResult>()

    /**
     * 公会加入失败
     */
    val guildsEnterFailedLiveData = MutableLiveData<String>()

    /**
     * 允许创建公会
     */
    val allowCreateGuildsLiveData = MutableLiveData<Boolean>()

    /**
     * 不允许创建公会
     */
    val disAllowCreateGuildsLiveData = MutableLiveData<String>()

    /**
     * Holds the last profile result from either mineGuilds request, or a MineGuildsInfo built
     * locally when guildsJoin gets code 0. A null value means no guild is known, and both the
     * lazy-init branch and guildsRecommendDismiss rely on that.
     */
    var mineGuildsInfo :MineGuildsInfo? = null
    val mineGuildsInfoLiveData = MutableLiveData<MineGuildsInfo>()

    /**
     * Filled only by requestGuildsConfig. It stays null until that call returns, and a later
     * failed call resets it to null.
     */
    var guildsConfigInfo :GuildsConfig? = null
    /**
     * 公会推荐数据
     */
    private val guildsRecommendList: MutableList<GuildItem> = ArrayList()

    /**
     * A failed call posts nothing, so the previous search info stays in place.
     */
    fun requestSearchInfo() {
        viewModelScope.launch {
            // suspendCoroutine pauses the coroutine until the callback resumes it. The callback
            // turns any failure or missing data into null.
            val searchInfo = suspendCoroutine<GameSearchInfo?> { cont ->
                GameApi.getEntryConfig(object : Callback2<GameSearchInfo> {
                    override fun onResult(success: Boolean, data: GameSearchInfo?, errorCode: String?, errorMsg: String?) {
                        cont.resume(
                            if (success && data != null) {
                                data
                            } else null
                        )
                    }
                })
            }
            searchInfo?.also {
                gameSearchInfoLiveData.value = it
            }
        }
    }

    fun onListScrollStateChange(newState: Int) {
        listScrollStateChangeLiveData.value = newState
    }

    /**
     * Returns null only on failure, so the caller can tell it apart from a successful response
     * that has a code or an empty list.
     */
    private suspend fun requestGuildsRecommend() :GuildsRecommendResult?{
        val guildsRecommendResult = suspendCoroutine<GuildsRecommendResult?> { cont ->
            GameApi.getRankData(object : Callback2<GuildsRecommendResult> {
                override fun onResult(success: Boolean, data: GuildsRecommendResult?, errorCode: String?, errorMsg: String?) {
                    cont.resume(
                        if (success && data != null) {
                            data
                        } else null
                    )
                }
            })
        }
        return guildsRecommendResult
    }

    /**
     * The caller pairs the result items with guildsRecommendList by index, so it relies on the
     * items coming back in the same order as guildIds.
     */
    private suspend fun queryGuildApplyInfoList(guildIds:List<Long>) :GuildApplyInfoResult?{
        val guildApplyInfoResult = suspendCoroutine<GuildApplyInfoResult?> { cont ->
            GameApi.getGameDetailsByGameIds(guildIds,object : Callback2<GuildApplyInfoResult> {
                override fun onResult(success: Boolean, data: GuildApplyInfoResult?, errorCode: String?, errorMsg: String?) {
                    cont.resume(
                        if (success && data != null) {
                            data
                        } else null
                    )
                }
            })
        }
        return guildApplyInfoResult
    }

    /**
     * Posts the pending audit items and returns true only when at least one exists. A failed call
     * and an empty list both return false, which lets callers fall through to the next prompt.
     */
    private suspend fun guildsApplyAuditResult(): Boolean{
        val guildApplyAuditResult = suspendCoroutine<GuildApplyAuditResult?> { cont ->
            GameApi.getTaskList(object : Callback2<GuildApplyAuditResult> {
                override fun onResult(success: Boolean, data: GuildApplyAuditResult?, errorCode: String?, errorMsg: String?) {
                    cont.resume(
                        if (success && data != null) {
                            data
                        } else null
                    )
                }
            })
        }
        val auditList = guildApplyAuditResult?.items ?: emptyList()
        if(auditList.isNotEmpty()){
            // Posts a copy so observers do not share the response's list.
            guildsApplyAuditResultLiveData.value = ArrayList(auditList)
            return true
        }
        return false
    }

    /**
     * Bundles a join response with a snapshot of the recommendation list and the id of the guild
     * that was joined. guildId defaults to -1 when it is not given.
     */
    data class GuildsEnterResult(
        val joinResult: GuildsJoinResult,
        val recommendList: MutableList<GuildItem> = ArrayList(),
        val guildId: Long = -1L,
    )

    fun requestClassifyList() {
        viewModelScope.launch {
            val classifyInfo = suspendCoroutine<UserClassifyInfo?> { cont ->
                GameApi.getRealNameAuthenticationInfo(object : Callback2<UserClassifyInfo> {
                    override fun onResult(success: Boolean, data: UserClassifyInfo?, errorCode: String?, errorMsg: String?) {
                        cont.resume(
                            if (success && data != null) {
                                data
                            } else null
                        )
                    }
                })
            }
            // Unlike the other requests, this posts the result even when it is null.
            outsideJumpClassifyListLiveData.value = classifyInfo
        }
    }

    fun requestGuildsConfig() {
        viewModelScope.launch {
            val guildsConfig = suspendCoroutine<GuildsConfig?> { cont ->
                GameApi.getResourceConfig(object : Callback2<GuildsConfig> {
                    override fun onResult(success: Boolean, data: GuildsConfig?, errorCode: String?, errorMsg: String?) {
                        cont.resume(
                            if (success && data != null) {
                                data
                            } else null
                        )
                    }
                })
            }
            // Assigned unconditionally, so a failure overwrites an earlier config with null.
            guildsConfigInfo = guildsConfig
        }
    }

    /**
     * First guild pass for the page. It always refreshes the profile, then decides from
     * initClassifyId, the feature switch and AppPrefsStore which prompt, if any, to post.
     */
    fun requestMineGuildsOnLazyInitData(initClassifyId: Long?) {
        viewModelScope.launch {
            val mineGuildsInfo = suspendCoroutine<MineGuildsInfo?> { cont ->
                GameApi.getProfileData(object : Callback2<MineGuildsInfo> {
                    override fun onResult(success: Boolean, data: MineGuildsInfo?, errorCode: String?, errorMsg: String?) {
                        cont.resume(
                            if (success && data != null) {
                                data
                            } else null
                        )
                    }
                })
            }
            // Stores and posts the profile result even when it is null, so a failed call clears
            // any earlier value.
            mineGuildsInfo.also {
                this@OutsideJumpGameViewModel.mineGuildsInfo = mineGuildsInfo
                mineGuildsInfoLiveData.value = mineGuildsInfo
            }
            // Exits right after the profile update, so the audit, recommendation and speed-pass
            // steps are all skipped.
            if(initClassifyId == -2L){//该分类不做公会相关操作
                return@launch
            }
            val guildsEnableSwitchOn = FeatureSwitch.isEnabled(StringDecoder.decode(""), StringDecoder.decode(""))
            // Recommendations are considered only when no guild is known and the switch is on;
            // every other case runs only the audit check. For example, a null mineGuildsInfo with
            // the switch off still goes straight to guildsApplyAuditResult.
            val hasEnable = if(mineGuildsInfo != null ||
                !guildsEnableSwitchOn){
                guildsApplyAuditResult()
            }else{
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                // When the weekly limit check fails, the recommendation request is skipped and
                // only the audit check runs.
                val canPull = AppPrefsStore.getInstance().isWeeklyLimitOk()
                if(canPull){
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    val guildsRecommendResult = requestGuildsRecommend()
                    // Each branch yields hasEnable, and true means the speed-pass step is skipped.
                    // A null response yields true, so a failed recommendation call also suppresses
                    // the speed-pass check without showing anything.
                    when{
                        guildsRecommendResult == null -> true
                        // Code 0 records the counter through saveDailyCounter and then falls back
                        // to the audit check instead of showing a list. A list is shown only for a
                        // non-zero code with a non-empty list.
                        guildsRecommendResult.code == 0 -> {
                            AppPrefsStore.getInstance().saveDailyCounter()
                            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                                guildsApplyAuditResult()
                        }
                        guildsRecommendResult.list.isEmpty() -> {
                            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                            guildsApplyAuditResult()
                        }
                        else ->{
                            // Wraps each raw entry in a GuildItem and replaces the stored list, so
                            // a repeated call never appends duplicates.
                            val list = guildsRecommendResult.list.map { GuildItem(it) }
                            guildsRecommendList.clear()
                            guildsRecommendList.addAll(list)
                            guildsRecommendListLiveData.value = ArrayList<GuildItem>(guildsRecommendList)
                            true
                        }
                    }
                }else{
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    guildsApplyAuditResult()
                }
            }
            // The speed-pass request runs only when nothing above returned true.
            if(hasEnable){
                return@launch
            }
            val speedPassInfo = suspendCoroutine<SpeedPassInfo?> { cont ->
                GameApi.getSettingsData(object : Callback2<SpeedPassInfo> {
                    override fun onResult(success: Boolean, data: SpeedPassInfo?, errorCode: String?, errorMsg: String?) {
                        cont.resume(
                            if (success && data != null) {
                                data
                            } else null
                        )
                    }
                })
            }

            speedPassInfo?.apply{
                // Shows the popup only when the pass is available and AppPrefsStore reports the
                // time token for its id as expired.
                if (isAvailable && AppPrefsStore.getInstance().isTimeTokenExpired(this.id)) {
                    speedPassPopLiveData.value = this
                }
            }
        }
    }

    /**
     * Refresh pass for when the page resumes. hasGuildsRecommend tells it whether the
     * recommendation list is currently on screen.
     */
    fun requestMineGuildsOnSecondaryResume(hasGuildsRecommend: Boolean) {
        viewModelScope.launch {
            val mineGuildsInfo = suspendCoroutine<MineGuildsInfo?> { cont ->
                GameApi.getProfileData(object : Callback2<MineGuildsInfo> {
                    override fun onResult(success: Boolean, data: MineGuildsInfo?, errorCode: String?, errorMsg: String?) {
                        cont.resume(
                            if (success && data != null) {
                                data
                            } else null
                        )
                    }
                })
            }
            mineGuildsInfo.also {
                this@OutsideJumpGameViewModel.mineGuildsInfo = mineGuildsInfo
                mineGuildsInfoLiveData.value = mineGuildsInfo
            }

            // With no recommendations showing, it only re-checks the audits.
            if(!hasGuildsRecommend){
                guildsApplyAuditResult()
                return@launch
            }
            // If a guild is now known, the recommendation list is dismissed before the audit
            // check, and no status refresh happens.
            if (mineGuildsInfo != null) {
                guildsRecommendDismissLiveData.value = true
                guildsApplyAuditResult()
                return@launch
            }
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
            // Ids are taken in list order so the result items can be matched back by index. With
            // an empty list, the query still runs with no ids.
            val guildIds = guildsRecommendList.map { it.info.guildId }
            val result = queryGuildApplyInfoList(guildIds)
            if(result == null){
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                return@launch
            }
            // getOrNull ignores result items beyond the list length, and stored entries without a
            // matching item keep their old status. For example, with 3 stored guilds and 2 result
            // items, only the first two are updated.
            result.items.forEachIndexed { index, item ->
                val changeGuild :GuildItem? = guildsRecommendList.getOrNull(index)
                changeGuild?.status = item.status
            }
            // Posts a new copy so observers see a fresh list instance.
            updateGuildsRecommendLiveData.value = ArrayList(guildsRecommendList)
        }
    }

    /**
     * 查询是否允许创建公会
     */

    fun guildsAllowCreate(){
        // Unlike the requests that map failure to null, this one raises failure as an exception
        // and catches it below. Every outcome therefore posts to exactly one of the two create
        // LiveData.
        viewModelScope.launch {
            try {
                val allowCreateResult = suspendCoroutine<GuildsAllowCreateResult> { cont ->
                    GameApi.getTabConfig(object : Callback2<GuildsAllowCreateResult> {
                        override fun onResult(success: Boolean, data: GuildsAllowCreateResult?, errorCode: String?, errorMsg: String?) {
                            if(success && data != null){
                                cont.resume(data)
                            }else{
                                cont.resumeWithException(IllegalStateException(errorMsg))
                            }
                        }
                    })
                }
                // Only code 1 means creation is allowed; any other code forwards the response
                // message.
                if(allowCreateResult.code == 1){
                    allowCreateGuildsLiveData.value = true
                }else{
                    disAllowCreateGuildsLiveData.value = allowCreateResult.message
                }
            }catch (e:Exception){
                // A missing exception message becomes an empty string, so the failure LiveData
                // still fires.
                disAllowCreateGuildsLiveData.value = e.message ?: ""
            }
        }
    }

    /**
     * 加入公会
     */
    fun guildsJoin(item: GuildItem, fromView : String){
        // Failure surfaces as an exception, which is logged and posted to
        // guildsEnterFailedLiveData instead of a result.
        viewModelScope.launch {
            try {
                val joinResult = suspendCoroutine<GuildsJoinResult> { cont ->
                    GameApi.getGameDetailsByGameId(item.info.guildId,fromView, object : Callback2<GuildsJoinResult> {
                        override fun onResult(success: Boolean, data: GuildsJoinResult?, errorCode: String?, errorMsg: String?) {
                            if(success && data != null){
                                cont.resume(data)
                            }else{
                                Logger.log(StringDecoder.decode(""),"${StringDecoder.decode("")}$errorMsg")
                                cont.resumeWithException(IllegalStateException(errorMsg))
                            }
                        }
                    })
                }
                // Looks up the stored entry by guild id rather than by object, so a GuildItem from
                // another list still updates the matching stored one. If nothing matches, only the
                // result is posted.
                val enterItem = guildsRecommendList.firstOrNull { it.info.guildId == item.info.guildId }
                // Code 1 sets the status to 0, and any other code sets it to 1.
                enterItem?.status = if( joinResult.code == 1) 0 else 1
                if(joinResult.code == 0){
                    // Only code 0 records a local MineGuildsInfo, which makes a later
                    // guildsRecommendDismiss skip the guide check.
                    mineGuildsInfo = MineGuildsInfo(item.info.guildId)
                }
                // The snapshot is taken after the status update, so observers get the list with
                // the new status.
                val recommendList = ArrayList(guildsRecommendList)
                guildsEnterResultLiveData.value = GuildsEnterResult(joinResult,recommendList,item.info.guildId)
            }catch (e:Exception){
                Logger.log(StringDecoder.decode(""),"${StringDecoder.decode("")}${e.message}")
                guildsEnterFailedLiveData.value = e.message ?: ""
            }
        }
    }

    /**
     * 不显示推荐公会列表
     */
    fun guildsRecommendDismiss() {
        // Clears the stored recommendations first, so a later secondary resume queries no ids. The
        // guide prompt is posted only when no guild is known and AppPrefsStore allows the banner;
        // otherwise nothing is posted.
        guildsRecommendList.clear()
        if(mineGuildsInfo == null){//未加入公会且有banner权限
            val result = AppPrefsStore.getInstance().isBannerEnabled()
            if(result){
                guildsGuideListLiveData.value = true
            }
        }
    }

}
