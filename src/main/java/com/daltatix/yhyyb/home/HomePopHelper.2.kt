package com.daltatix.yhyyb.home

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.daltatix.yhyyb.bean.LastGameDetail
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.AdAdSourceHolder
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.CheckInData
import com.talratra.guang.adsource.mediatomsource.ColdStartPopData
import com.talratra.guang.adsource.mediatomsource.ColdStartPopManager
import com.talratra.guang.adsource.mediatomsource.FeatureSwitch
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.GameGuideData
import com.talratra.guang.adsource.mediatomsource.InviteCodeReader
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.NoticeData
import com.talratra.guang.adsource.mediatomsource.SpeedPassInfo
import com.talratra.guang.adsource.mediatomsource.StatTracker
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.WelfareCenterData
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

    private val scope = CoroutineScope(Dispatchers.Main)
    private var lastScanUrl: String = ""
    private var lastTiktokText: String = ""

    // 注册公告弹窗回调
    private fun registerPopListener(callback: Callback2<PopResult>) {
        if (!FeatureSwitch.isOn(StringDecoder.decode(""), StringDecoder.decode(""))) {
            return
        }
        GameApi.getPopupWindows { success, noticeData, _, _ ->
            if (success && noticeData != null && noticeData.isValid()) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, PopResult.PopupNotice(noticeData), "", "")
            }
        }
    }

    // 极速过圈弹窗
    private suspend fun speedPassPop(): PopResult? {
        val isTermsAccepted = AppPrefsStore.getInstance().isTermsAccepted
        val withClicked = AppPrefsStore.getInstance().lastUpdateDate
        val now = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""))

        return suspendCoroutine { continuation ->
            GameApi.submitNotificationStatus(!(isTermsAccepted || now == withClicked)) { success, data, _, _ ->
                when {
                    !success || data == null -> continuation.resume(null)
                    !isTermsAccepted && now != withClicked -> continuation.resume(PopResult.CplGuidePop(data))
                    else -> continuation.resume(PopResult.ReturnPop(data))
                }
            }
        }
    }

    private suspend fun welfareCenterPop(): PopResult? {
        if (!AppPrefsStore.getInstance().isWithinTriggerLimit()) {
            return null
        }
        return suspendCoroutine { continuation ->
            GameApi.getDailyData { success, data, _, _ ->
                if (success && data != null) {
                    continuation.resume(PopResult.SignInPop(data))
                } else {
                    continuation.resume(null)
                }
            }
        }
    }

    private fun checkLocalPop(): PopResult? {
        if (FeatureSwitch.isOn(StringDecoder.decode(""), StringDecoder.decode(""))
            && AppPrefsStore.getInstance().isPrivacyShown()
        ) {
            return PopResult.LocalPop
        }
        return null
    }

    // 每天最多一次
    private suspend fun cplFastMakeBall(): PopResult? {
        val todayTime = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""))
        val gameDirJ = AppPrefsStore.getInstance().getLastShownDate()

        if (todayTime == gameDirJ) return null

        return suspendCoroutine<PopResult.FastMakeBallPop?> { continuation ->
            GameApi.getPendantSwitchResource { success, _, _, _ ->
                if (success) {
                    continuation.resume(PopResult.FastMakeBallPop)
                } else {
                    continuation.resume(null)
                }
            }
        }
    }

    // 游戏指南
    private suspend fun cplGameGuideUI(): PopResult? {
        if (!AppPrefsStore.getInstance().isGuideShown()) {
            val bCConfig = suspendCoroutine<PopResult.GameGuidePop?> { continuation ->
                GameApi.getFirstPageData { success, data, _, _ ->
                    if (success && data != null) {
                        continuation.resume(PopResult.GameGuidePop(data))
                    } else {
                        continuation.resume(null)
                    }
                }
            }

            if (bCConfig != null) {
                return bCConfig
            }
        }

        if (AppPrefsStore.getInstance().isHourlyLimitOk()) {
            return PopResult.EmptyPop
        }
        return null
    }

    private suspend fun cplGameGuideUI4Callback(callback: Callback2<PopResult>) {
        val bCReturn = cplFastMakeBall()
        if (bCReturn != null) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
            callback.onResult(true, bCReturn, "", "")
            return
        }
        val getAndPop = cplGameGuideUI()
        if (getAndPop is PopResult.GameGuidePop) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        } else if (getAndPop is PopResult.EmptyPop) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        callback.onResult(true, getAndPop, "", "")
    }

    private suspend fun checkClipboardInvite(): Boolean {
        val inviteCode = InviteCodeReader.read(AdAdSourceHolder.getApplication(), StringDecoder.decode(""))
        val lastUiText = AppPrefsStore.getInstance().getSessionToken()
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

    private suspend fun scanUrlGame(url: String): Boolean {
        if (url.isNotEmpty() && url.startsWith(StringDecoder.decode("")) && url != lastScanUrl) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url)
            lastScanUrl = url

            // 去掉前缀后解密
            val encryptString = WanUtil.decryptAes(
                url.replaceFirst(Regex(StringDecoder.decode("")), ""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )

            val obj = JSONObject(encryptString)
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

        val obj = JSONObject(encryptString)
        if (obj.optString(StringDecoder.decode(""), "") != StringDecoder.decode("")) {
            return null
        }
        val data = obj.optJSONObject(StringDecoder.decode(""))
        val event = StatTracker.newEvent(StringDecoder.decode(""))
        if (data == null || data.optString(StringDecoder.decode(""), "") != StringDecoder.decode("")) {
            return null
        }
        val gameJId = if (data.isNull(StringDecoder.decode(""))) {
            ""
        } else {
            data.optString(StringDecoder.decode(""), "").apply {
                event.putString(StringDecoder.decode(""), this)
            }
        }
        val sourceType = data.optInt(StringDecoder.decode(""), -1)
        val nameId = data.optString(StringDecoder.decode(""), "")
        event.putInt(StringDecoder.decode(""), sourceType)
        event.putString(StringDecoder.decode(""), nameId)
        event.report()
        if (StringUtils.isEmpty(gameJId)) {
            return null
        }
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + gameJId)
        return suspendCoroutine { continuation ->
            GameApi.getLastGameDetail(gameJId) { success, res, _, _ ->
                if (success && res != null) {
                    continuation.resume(PopResult.LastGamePop(res))
                } else {
                    continuation.resume(null)
                }
            }
        }
    }

    // 签到弹窗
    private suspend fun signInPop(): PopResult? {
        if (!AppPrefsStore.getInstance().isSignInEnabled()) {
            return null
        }

        return suspendCoroutine { continuation ->
            GameApi.getGameCheckByTask { success, res, _, _ ->
                if (success && res != null) {
                    continuation.resume(PopResult.CheckInPop(res))
                } else {
                    continuation.resume(null)
                }
            }
        }
    }

    fun destroy() {
        scope.cancel()
    }

    fun onColdStart(homeInitSwitchTab: String, callback: Callback2<PopResult>) {
        scope.launch {
            registerPopListener(callback)
            delay(20)

            val clipboardText = try {
                WanUtil.getClipboardText(AdAdSourceHolder.getApplication())
            } catch (e: Exception) {
                ""
            }

            launch { scanInviteCodeAndBind(clipboardText) }

            // 指定首页初始 Tab 时不再继续弹窗
            if (homeInitSwitchTab == StringDecoder.decode("")
                || homeInitSwitchTab == StringDecoder.decode("")
                || homeInitSwitchTab == StringDecoder.decode("")
            ) {
                return@launch
            }

            val coldStartPop = suspendCoroutine<PopResult.ColdStartPop?> { continuation ->
                if (!AppPrefsStore.getInstance().isColdStartPopDisabled()) {
                    val popData = ColdStartPopManager.getInstance().getPopData()
                    if (popData != null && popData.isValid()) {
                        continuation.resume(PopResult.ColdStartPop(popData))
                        return@suspendCoroutine
                    }
                }
                continuation.resume(null)
            }
            if (coldStartPop != null) {
                Logger.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + coldStartPop.data.getItems()
                        .joinToString(StringDecoder.decode("")) { cfg -> cfg.toString() }
                )
                callback.onResult(true, coldStartPop, "", "")
                return@launch
            }

            val lastGamePop = scanTiktokVideoGameInfo(clipboardText)
            if (lastGamePop != null && lastGamePop is PopResult.LastGamePop) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + lastGamePop.data.getProductName())
                callback.onResult(true, lastGamePop, "", "")
                return@launch
            }
            val welfareCenterPop = welfareCenterPop()
            if (welfareCenterPop != null && welfareCenterPop is PopResult.SignInPop) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, welfareCenterPop, "", "")
                return@launch
            }
            val isSomeoneTrigger = checkLocalPop()
            if (isSomeoneTrigger != null && isSomeoneTrigger is PopResult.LocalPop) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, isSomeoneTrigger, "", "")
                return@launch
            }
            val speedPassResult = speedPassPop()
            if (speedPassResult != null && speedPassResult is PopResult.CplGuidePop) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, speedPassResult, "", "")
                return@launch
            }
            if (speedPassResult != null && speedPassResult is PopResult.ReturnPop) {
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

    fun onHomeActResume(homeInitSwitchTab: String, callback: Callback2<PopResult>) {
        scope.launch {
            registerPopListener(callback)
            if (!ActivityTracker.isInitialized) {
                return@launch
            }
            ActivityTracker.isInitialized = false

            val signInResult = welfareCenterPop()
            if (signInResult != null && signInResult is PopResult.SignInPop) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, signInResult, "", "")
                return@launch
            }

            val speedPassPop = speedPassPop()
            if (speedPassPop != null && speedPassPop is PopResult.CplGuidePop) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, speedPassPop, "", "")
                return@launch
            }
            if (speedPassPop != null && speedPassPop is PopResult.ReturnPop) {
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

    fun onHotStart(homeInitSwitchTab: String, callback: Callback2<PopResult>) {
        scope.launch {
            val clipboardText = try {
                WanUtil.getClipboardText(AdAdSourceHolder.getApplication())
            } catch (e: Exception) {
                ""
            }
            scanInviteCodeAndBind(clipboardText)
            val lastGamePop = scanTiktokVideoGameInfo(clipboardText)
            if (lastGamePop != null) {
                callback.onResult(true, lastGamePop, "", "")
            }
        }
    }

    sealed class PopResult {
        data class ColdStartPop(val data: ColdStartPopData) : PopResult()

        data class LastGamePop(val data: LastGameDetail) : PopResult()

        data class GameGuidePop(val data: GameGuideData) : PopResult()

        object EmptyPop : PopResult()

        data class CheckInPop(val data: CheckInData) : PopResult()

        data class CplGuidePop(val data: SpeedPassInfo) : PopResult()

        data class ReturnPop(val data: SpeedPassInfo) : PopResult()

        object FastMakeBallPop : PopResult()

        object LocalPop : PopResult()

        data class SignInPop(val data: WelfareCenterData) : PopResult()

        data class PopupNotice(val data: NoticeData) : PopResult()
    }
}
