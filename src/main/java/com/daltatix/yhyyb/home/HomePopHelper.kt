/*
 * Decides which home-screen popup to report to a Callback2 as a PopResult on cold start, on home
 * activity resume and on hot start. Each candidate check is a private suspend function that wraps
 * one GameApi callback in suspendCoroutine and resumes with a PopResult or null. The public entry
 * points run these checks in a fixed priority order inside coroutines on one main-dispatcher
 * scope, and most hits end the sequence. Clipboard text is read once per entry and passed both to
 * invite binding and to the encrypted game-info parser; two fields remember the last payloads
 * handled so the same text is not processed twice. The nested Callback2 classes turn the same
 * success-and-data results into PopResult values by resuming a Continuation they are given.
 */
package com.daltatix.yhyyb.home

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.daltatix.yhyyb.bean.LastGameDetail
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.AdLogger
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.ColdStartPopManager
import com.talratra.guang.adsource.mediatomsource.CplGameGuideInfo
import com.talratra.guang.adsource.mediatomsource.EmbedGameWinningIdeaInfo
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.FeatureSwitch
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.InviteCodeReader
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.ProductItem
import com.talratra.guang.adsource.mediatomsource.SignUpPopInfo
import com.talratra.guang.adsource.mediatomsource.SpeedPassInfo
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.WelfareCenterInfo
import com.talratra.guang.adsource.mediatomsource.WelfareCenterState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 首页弹窗业务
 */
class HomePopHelper {

    /**
     * Main dispatcher, so GameApi results and callback.onResult calls made from these coroutines
     * run on the Android main thread; all three entry points launch here, and only shutdown
     * cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Last clipboard text that passed scanUrlGame's guard; an identical later text is skipped, so
     * one copied link is submitted at most once per helper instance.
     */
    private var lastScanUrl: String = ""
    /**
     * Same role for scanTiktokVideoGameInfo; it is set before decryption, so a payload that fails
     * to decrypt or parse is also never retried.
     */
    private var lastTiktokText: String = ""

    // 注册公告弹窗回调
    private fun registerPopListener(callback: Callback2<PopResult>) {
        // With the switch off no request is made and the notice popup is never reported.
        if (!FeatureSwitch.isEnabled(StringDecoder.decode(""), StringDecoder.decode(""))) {
            return
        }
        // The request is asynchronous and this function returns at once, so the notice result can
        // reach the callback before or after whatever the rest of the priority chain reports; on
        // failure or invalid data nothing is reported.
        GameApi.getPopupWindows { success, noticeData, _, _ ->
            if (success && noticeData != null && noticeData.isValid()) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, PopResult.WelfareCenterEnterResult(noticeData), "", "")
            }
        }
    }

    // 极速过圈弹窗
    private suspend fun speedPassPop(): PopResult? {
        // lastUpdateDate is compared as text with today's time formatted by a decoded pattern, so
        // equality depends on both using the same format.
        val isTermsAccepted = AppPrefsStore.getInstance().isTermsAccepted
        val withClicked = AppPrefsStore.getInstance().lastUpdateDate
        val now = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""))

        // The flag sent is true only when terms are not accepted and the stored date differs from
        // now; the reply then picks the popup kind.
        return suspendCoroutine { continuation ->
            GameApi.submitNotificationStatus(!(isTermsAccepted || now == withClicked)) { success, data, _, _ ->
                when {
                    // A failed call, missing data or shouldShow false all give null.
                    !success || data == null || !data.shouldShow() -> continuation.resume(null)
                    // Example: terms not accepted and stored date differs from now gives
                    // SpeedPassResult; terms accepted, or stored date equal to now, gives
                    // SpeedPassEnterResult.
                    !isTermsAccepted && now != withClicked -> continuation.resume(PopResult.SpeedPassResult(data))
                    else -> continuation.resume(PopResult.SpeedPassEnterResult(data))
                }
            }
        }
    }

    private suspend fun welfareCenterPop(): PopResult? {
        // Returns null without a request when the stored trigger limit is not met.
        if (!AppPrefsStore.getInstance().isWithinTriggerLimit()) {
            return null
        }
        return suspendCoroutine { continuation ->
            GameApi.getDailyData { success, data, _, _ ->
                if (success && data != null && data.shouldShow()) {
                    continuation.resume(PopResult.WelfareCenterBallResult(data))
                } else {
                    continuation.resume(null)
                }
            }
        }
    }

    /**
     * Synchronous and needs no network: the brand ball is chosen only when both the feature switch
     * is on and the privacy flag is set.
     */
    private fun checkLocalPop(): PopResult? {
        if (FeatureSwitch.isEnabled(StringDecoder.decode(""), StringDecoder.decode(""))
            && AppPrefsStore.getInstance().isPrivacyShown()
        ) {
            return PopResult.BrandPageBallResult
        }
        return null
    }

    // 每天最多一次
    private suspend fun cplFastMakeBall(): PopResult? {
        // Today's date string, compared as text with the stored last-shown date.
        val todayTime = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""))
        val gameDirJ = AppPrefsStore.getInstance().getLastShownDate()

        // Equal strings mean already shown for this formatted date, so no request; this function
        // does not write the date itself.
        if (todayTime == gameDirJ) return null

        // The switch must be exactly true: a failed call, false or null all give null.
        return suspendCoroutine<PopResult.CplFastMakeResult?> { continuation ->
            GameApi.getPendantSwitchResource { success, on, _, _ ->
                if (success && on == true) {
                    continuation.resume(PopResult.CplFastMakeResult)
                } else {
                    continuation.resume(null)
                }
            }
        }
    }

    // 游戏指南
    private suspend fun cplGameGuideUI(): PopResult? {
        // The first-page guide is fetched only while the guide has not been marked shown.
        if (!AppPrefsStore.getInstance().isGuideShown()) {
            val bCConfig = suspendCoroutine<PopResult.CplGuideResult?> { continuation ->
                GameApi.getFirstPageData { success, data, _, _ ->
                    if (success && data != null) {
                        continuation.resume(PopResult.CplGuideResult(data))
                    } else {
                        continuation.resume(null)
                    }
                }
            }

            // A failed fetch falls through to the hourly tab-guide check instead of returning
            // null.
            if (bCConfig != null) {
                return bCConfig
            }
        }

        // The tab guide needs no request, only the stored hourly limit.
        if (AppPrefsStore.getInstance().isHourlyLimitOk()) {
            return PopResult.CplGameTabGuideResult
        }
        return null
    }

    /**
     * Fast-make ball has priority over the guide checks; the guide result is reported with success
     * true even when it is null, so the callback must accept a null PopResult.
     */
    private suspend fun cplGameGuideUI4Callback(callback: Callback2<PopResult>) {
        val bCReturn = cplFastMakeBall()
        if (bCReturn != null) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
            callback.onResult(true, bCReturn, "", "")
            return
        }
        val getAndPop = cplGameGuideUI()
        if (getAndPop is PopResult.CplGuideResult) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        } else if (getAndPop is PopResult.CplGameTabGuideResult) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        callback.onResult(true, getAndPop, "", "")
    }

    /**
     * Reads an invite code from the clipboard and binds it with submitStatus type 2; resolves to
     * the success flag, or false with no request when there is nothing new.
     */
    private suspend fun checkClipboardInvite(): Boolean {
        val inviteCode = InviteCodeReader.read(ActivityTracker.getApplication(), StringDecoder.decode(""))
        val lastUiText = AppPrefsStore.getInstance().getSessionToken()
        // Blank codes and a code equal to the stored session token value are skipped.
        if (inviteCode.isNullOrBlank() || lastUiText == inviteCode) {
            return false
        }
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + inviteCode)
        return suspendCoroutine { continuation ->
            GameApi.submitStatus(inviteCode, 2) { success, _, _, _ ->
                continuation.resume(success)
            }
        }
    }

    /**
     * Handles a clipboard link with a decoded prefix: strips the prefix, decrypts the rest with
     * WanUtil.decryptAes, and submits a channel from the JSON with submitStatus type 1.
     */
    private suspend fun scanUrlGame(url: String): Boolean {
        if (url.isNotEmpty() && url.startsWith(StringDecoder.decode("")) && url != lastScanUrl) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url)
            // Recorded before decryption, so a text that fails later is still treated as seen.
            lastScanUrl = url

            // 去掉前缀后解密
            val encryptString = WanUtil.decryptAes(
                url.replaceFirst(Regex(StringDecoder.decode("")), ""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )

            // Any parse failure, including from decrypted text that is not JSON, ends with false.
            val obj = try { JSONObject(encryptString) } catch (e: Exception) { return false }
            // Both a top-level field and a field inside the nested object must match decoded
            // values, and the channel must be non-empty, before anything is sent.
            if (obj.optString(StringDecoder.decode(""), "") == StringDecoder.decode("")) {
                val data = obj.optJSONObject(StringDecoder.decode(""))
                if (data != null && data.optString(StringDecoder.decode(""), "") == StringDecoder.decode("")) {
                    val channel = data.optString(StringDecoder.decode(""), "")
                    if (!StringUtils.isEmpty(channel)) {
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + channel)
                        return suspendCoroutine { continuation ->
                            GameApi.submitStatus(channel, 1) { success, _, _, _ ->
                                continuation.resume(success)
                            }
                        }
                    }
                }
            }
            return false
        }
        return false
    }

    /**
     * The clipboard invite code is tried first; the link path runs only when that did not bind,
     * and the outcome is otherwise discarded.
     */
    private suspend fun scanInviteCodeAndBind(clipboardText: String) {
        if (checkClipboardInvite()) return
        if (scanUrlGame(clipboardText)) return
    }

    // 解析剪贴板中的加密游戏信息
    private suspend fun scanTiktokVideoGameInfo(clipboardText: String): PopResult? {
        if (clipboardText.isEmpty() || !clipboardText.startsWith(StringDecoder.decode("")) || clipboardText == lastTiktokText) {
            return null
        }
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + clipboardText)
        lastTiktokText = clipboardText

        // 去掉前缀后解密
        val encryptString = WanUtil.decryptAes(
            clipboardText.replaceFirst(Regex(StringDecoder.decode("")), ""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )

        // Invalid JSON or a mismatched top-level field returns null before any event is sent.
        val obj = try { JSONObject(encryptString) } catch (e: Exception) { return null }
        if (obj.optString(StringDecoder.decode(""), "") != StringDecoder.decode("")) {
            return null
        }
        val data = obj.optJSONObject(StringDecoder.decode(""))
        // The event is built here but sent only after the nested object passes its check.
        val event = EventReporter.newEvent(StringDecoder.decode(""))
        if (data == null || data.optString(StringDecoder.decode(""), "") != StringDecoder.decode("")) {
            return null
        }
        // JSONObject.isNull is true for both a missing key and an explicit JSON null, so either
        // gives an empty id and no detail request.
        val gameJId = if (data.isNull(StringDecoder.decode(""))) {
            ""
        } else {
            data.optString(StringDecoder.decode(""), "").apply {
                event.putString(StringDecoder.decode(""), this)
            }
        }
        // A missing or non-numeric source type is reported as -1.
        val sourceType = data.optInt(StringDecoder.decode(""), -1)
        val nameId = data.optString(StringDecoder.decode(""), "")
        event.putInt(StringDecoder.decode(""), sourceType)
        event.putString(StringDecoder.decode(""), nameId)
        // The event is sent even when no game id follows, so every accepted payload is reported
        // once.
        event.send()
        if (StringUtils.isEmpty(gameJId)) {
            return null
        }
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + gameJId)
        return suspendCoroutine { continuation ->
            GameApi.getLastGameDetail(gameJId) { success, res, _, _ ->
                if (success && res != null) {
                    continuation.resume(PopResult.TiktokVideoResult(res))
                } else {
                    continuation.resume(null)
                }
            }
        }
    }

    // 签到弹窗
    private suspend fun signInPop(): PopResult? {
        // Returns null without a request when sign-in is disabled in stored prefs.
        if (!AppPrefsStore.getInstance().isSignInEnabled()) {
            return null
        }

        return suspendCoroutine { continuation ->
            GameApi.getGameCheckByTask { success, res, _, _ ->
                if (success && res != null && res.shouldShow()) {
                    continuation.resume(PopResult.SignUpPopResult(res))
                } else {
                    continuation.resume(null)
                }
            }
        }
    }

    /**
     * Cancels the scope shared by the entry points; delay and other cancellable suspension points
     * then throw, while a suspendCoroutine wait is not itself cancellable.
     */
    fun shutdown() {
        scope.cancel()
    }

    /**
     * Cold-start order: notice listener, clipboard binding in parallel, early exit for some
     * initial tabs, then cold-start pop, clipboard game, welfare ball, brand ball, speed pass,
     * sign-in and finally the CPL checks.
     */
    fun onColdStart(homeInitSwitchTab: String, callback: Callback2<PopResult>) {
        scope.launch {
            registerPopListener(callback)
            delay(20)

            // A clipboard read failure becomes an empty string, which every clipboard check
            // rejects.
            val clipboardText = try {
                WanUtil.getClipboardText(ActivityTracker.getApplication())
            } catch (e: Exception) {
                ""
            }

            // A child coroutine, so binding requests run alongside the popup chain instead of
            // delaying it.
            launch { scanInviteCodeAndBind(clipboardText) }

            // 指定首页初始 Tab 时不再继续弹窗
            if (homeInitSwitchTab == StringDecoder.decode("")
                || homeInitSwitchTab == StringDecoder.decode("")
                || homeInitSwitchTab == StringDecoder.decode("")
            ) {
                // Stops before any popup check, after the listener is registered and binding has
                // started.
                return@launch
            }

            // No callback is involved here: the continuation resumes at once with the locally held
            // pop data, or null when the pop is disabled or the data is missing or invalid.
            val coldStartPop = suspendCoroutine<PopResult.WinningIdeaResult?> { continuation ->
                if (!AppPrefsStore.getInstance().isColdStartPopDisabled()) {
                    val popData = ColdStartPopManager.getInstance().getPopData()
                    if (popData != null && popData.isValid()) {
                        continuation.resume(PopResult.WinningIdeaResult(popData))
                        return@suspendCoroutine
                    }
                }
                continuation.resume(null)
            }
            if (coldStartPop != null) {
                Logger.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + coldStartPop.popData.gameList
                        .joinToString(StringDecoder.decode("")) { cfg -> cfg.toString() }
                )
                callback.onResult(true, coldStartPop, "", "")
                return@launch
            }

            // Uses the same clipboard text as the binding child, but the two scanners keep
            // separate last-seen fields.
            val lastGamePop = scanTiktokVideoGameInfo(clipboardText)
            if (lastGamePop != null && lastGamePop is PopResult.TiktokVideoResult) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + lastGamePop.detail.productName)
                callback.onResult(true, lastGamePop, "", "")
                return@launch
            }
            val welfareCenterPop = welfareCenterPop()
            if (welfareCenterPop != null && welfareCenterPop is PopResult.WelfareCenterBallResult) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, welfareCenterPop, "", "")
                return@launch
            }
            val isSomeoneTrigger = checkLocalPop()
            if (isSomeoneTrigger != null && isSomeoneTrigger is PopResult.BrandPageBallResult) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, isSomeoneTrigger, "", "")
                return@launch
            }
            val speedPassResult = speedPassPop()
            if (speedPassResult != null && speedPassResult is PopResult.SpeedPassResult) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, speedPassResult, "", "")
                return@launch
            }
            // The enter variant is reported without returning, so sign-in and CPL checks still run
            // and the callback may receive two results in one pass.
            if (speedPassResult != null && speedPassResult is PopResult.SpeedPassEnterResult) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, speedPassResult, "", "")
            }
            val signInResult = signInPop()
            if (signInResult != null) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, signInResult, "", "")
                return@launch
            }
            cplGameGuideUI4Callback(callback)
        }
    }

    /**
     * Runs the resume chain once each time ActivityTracker.isInitialized is true: welfare ball,
     * speed pass, then sign-in or else the CPL checks.
     */
    fun onHomeActResume(homeInitSwitchTab: String, callback: Callback2<PopResult>) {
        scope.launch {
            registerPopListener(callback)
            if (!ActivityTracker.isInitialized) {
                return@launch
            }
            // Cleared before any request, so later resumes skip the chain until the flag is set
            // true again elsewhere.
            ActivityTracker.isInitialized = false

            val signInResult = welfareCenterPop()
            if (signInResult != null && signInResult is PopResult.WelfareCenterBallResult) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, signInResult, "", "")
                return@launch
            }

            val speedPassPop = speedPassPop()
            if (speedPassPop != null && speedPassPop is PopResult.SpeedPassResult) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, speedPassPop, "", "")
                return@launch
            }
            // As in onColdStart, the enter variant does not stop the chain.
            if (speedPassPop != null && speedPassPop is PopResult.SpeedPassEnterResult) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, speedPassPop, "", "")
            }
            val signInResult2 = signInPop()
            if (signInResult2 != null) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, signInResult2, "", "")
            } else {
                cplGameGuideUI4Callback(callback)
            }
        }
    }

    /**
     * Hot start only re-reads the clipboard; no notice listener and no server popups are checked.
     */
    fun onHotStart(homeInitSwitchTab: String, callback: Callback2<PopResult>) {
        scope.launch {
            val clipboardText = try {
                WanUtil.getClipboardText(ActivityTracker.getApplication())
            } catch (e: Exception) {
                ""
            }
            // Awaited here, unlike onColdStart, so binding finishes before the game payload is
            // parsed.
            scanInviteCodeAndBind(clipboardText)
            val lastGamePop = scanTiktokVideoGameInfo(clipboardText)
            // Any non-null result is reported; scanTiktokVideoGameInfo returns only
            // TiktokVideoResult or null.
            if (lastGamePop != null) {
                callback.onResult(true, lastGamePop, "", "")
            }
        }
    }

    /**
     * Every popup kind the callback can receive; object cases carry no data, data cases carry the
     * server payload that decided them.
     */
    sealed class PopResult {
        data class WinningIdeaResult(val popData: EmbedGameWinningIdeaInfo) : PopResult()

        data class TiktokVideoResult(val detail: LastGameDetail) : PopResult()

        data class CplGuideResult(val data: CplGameGuideInfo) : PopResult()

        object CplGameTabGuideResult : PopResult()

        data class SignUpPopResult(val data: SignUpPopInfo) : PopResult()

        data class SpeedPassResult(val data: SpeedPassInfo) : PopResult()

        data class SpeedPassEnterResult(val data: SpeedPassInfo) : PopResult()

        object CplFastMakeResult : PopResult()

        object BrandPageBallResult : PopResult()

        data class WelfareCenterBallResult(val data: WelfareCenterInfo) : PopResult()

        data class WelfareCenterEnterResult(val data: WelfareCenterState) : PopResult()
    }

    /**
     * Maps a ProductItem to its productName, a shape suited to joinToString's transform.
     */
    private companion object {
        // 取条目名称
        private val productNameOf: (ProductItem) -> CharSequence = { item -> item.productName }
    }

    // 功能：数据可展示时返回金币签到弹窗，否则返回 null
    class GoldSignCallback(
        private val continuation: Continuation<PopResult?>
    ) : Callback2<SignUpPopInfo> {

        /**
         * Same mapping as signInPop: success with shouldShow true gives SignUpPopResult, anything
         * else null.
         */
        override fun onResult(success: Boolean, data: SignUpPopInfo?, code: String?, msg: String?) {
            if (success && data!!.shouldShow()) {
                continuation.resume(PopResult.SignUpPopResult(data))
            } else {
                continuation.resume(null)
            }
        }
    }

    // 功能：结果为 true 时返回快速返现弹窗，否则返回 null
    class FastReturnCallback(
        private val continuation: Continuation<PopResult.CplFastMakeResult?>
    ) : Callback2<Boolean> {

        /**
         * Only success with data true gives CplFastMakeResult; every other path falls through to
         * null.
         */
        override fun onResult(success: Boolean, data: Boolean?, code: String?, msg: String?) {
            if (success) {
                if (data!!) {
                    continuation.resume(PopResult.CplFastMakeResult)
                    return
                }
            }
            continuation.resume(null)
        }
    }

    // 功能：失败时输出原因，并把是否成功交回上层
    class LogFailureCallback(
        private val key: String?,
        private val continuation: Continuation<Boolean>
    ) : Callback2<Boolean> {

        /**
         * Resumes with the success flag either way; the key and server message are logged only on
         * failure.
         */
        override fun onResult(success: Boolean, data: Boolean?, code: String?, msg: String?) {
            if (!success) {
                AdLogger.log(StringDecoder.decode("") + key + StringDecoder.decode("") + msg)
            }
            continuation.resume(success)
        }
    }

    // 功能：拿到上次游戏详情时返回上次游戏弹窗，否则记录原因并返回 null
    class LastGameDetailCallback(
        private val continuation: Continuation<PopResult?>
    ) : Callback2<LastGameDetail> {

        /**
         * Same result as the detail request in scanTiktokVideoGameInfo, but the server message is
         * logged when it fails.
         */
        override fun onResult(success: Boolean, data: LastGameDetail?, code: String?, msg: String?) {
            if (success && data != null) {
                continuation.resume(PopResult.TiktokVideoResult(data))
            } else {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + msg)
                continuation.resume(null)
            }
        }
    }

    // 功能：列表不为空时返回商品弹窗，失败时输出原因
    class ProductCallback(
        private val continuation: Continuation<PopResult.WinningIdeaResult?>
    ) : Callback2<EmbedGameWinningIdeaInfo> {

        /**
         * A successful reply with an empty gameList gives null without logging; only a failed or
         * empty reply logs the message.
         */
        override fun onResult(success: Boolean, data: EmbedGameWinningIdeaInfo?, code: String?, msg: String?) {
            if (success && data != null) {
                if (data.gameList.isNotEmpty()) {
                    continuation.resume(PopResult.WinningIdeaResult(data))
                } else {
                    continuation.resume(null)
                }
            } else {
                AdLogger.log(StringDecoder.decode("") + msg)
                continuation.resume(null)
            }
        }
    }

    // 功能：在 CPL 指引弹窗和回流弹窗之间做选择
    class RouteDecisionCallback(
        private val alwaysGuide: Boolean,
        private val continuation: Continuation<PopResult?>,
        private val savedValue: String?,
        private val currentValue: String?
    ) : Callback2<SpeedPassInfo> {

        // 强制指引或两个值不同时展示指引弹窗，否则展示回流弹窗
        override fun onResult(success: Boolean, data: SpeedPassInfo?, code: String?, msg: String?) {
            // Example: alwaysGuide false, saved "a", current "b" gives SpeedPassResult; equal
            // values give SpeedPassEnterResult; two nulls count as equal.
            if (success && data!!.shouldShow()) {
                if (alwaysGuide) {
                    continuation.resume(PopResult.SpeedPassResult(data))
                } else if (savedValue != currentValue) {
                    continuation.resume(PopResult.SpeedPassResult(data))
                } else {
                    continuation.resume(PopResult.SpeedPassEnterResult(data))
                }
            } else {
                continuation.resume(null)
            }
        }
    }

    // 功能：失败时输出原因，清除对应记录，并把是否成功交回上层
    class ClearAndLogCallback(
        private val key: String?,
        private val continuation: Continuation<Boolean>
    ) : Callback2<Boolean> {

        /**
         * The stored entry for key is removed whether or not the call succeeded, before the
         * success flag is handed back.
         */
        override fun onResult(success: Boolean, data: Boolean?, code: String?, msg: String?) {
            if (!success) {
                AdLogger.log(StringDecoder.decode("") + key + StringDecoder.decode("") + msg)
            }
            AppPrefsStore.getInstance().remove(key)
            continuation.resume(success)
        }
    }

    // 功能：数据可展示时返回次级弹窗，否则返回 null
    class SecondaryResultCallback(
        private val continuation: Continuation<PopResult?>
    ) : Callback2<WelfareCenterInfo> {

        /**
         * Same rule as welfareCenterPop: success, data present and shouldShow true give
         * WelfareCenterBallResult.
         */
        override fun onResult(success: Boolean, data: WelfareCenterInfo?, code: String?, msg: String?) {
            if (success && data != null && data.shouldShow()) {
                continuation.resume(PopResult.WelfareCenterBallResult(data))
            } else {
                continuation.resume(null)
            }
        }
    }
}
