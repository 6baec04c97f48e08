/*
 * Exposes game and web pages' JavaScript calls to native code through methods marked
 * @JavascriptInterface, and passes most of them unchanged to bridgeInterfaceProxy, a second
 * IBridgeInterface given to the constructor. A method that takes a JsCallbackHandler wraps it in a
 * per-call callback object and calls the same-named overload that takes a JsCallback; that
 * overload usually logs the payload and hands both to the proxy, which answers script through the
 * wrapped handler. Some calls are answered here instead: device, network, clipboard-free helpers,
 * vibration and closing the activity, plus a long tail of methods that do nothing or return a
 * fixed value. iBridgeCallback supplies the current Activity and context on every call.
 * try2ScreenCheck is driven by the two public flags and runs on the main-thread coroutine scope,
 * which dispose cancels.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NotificationUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.AppInfoUtils
import com.talratra.guang.adsource.mediatomsource.DeviceIdProvider
import com.talratra.guang.adsource.mediatomsource.DeviceInfoUtils
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.ScreenCheckHelper
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Both constructor values are held for the object's whole life; iBridgeCallback is asked for the
 * activity afresh on each call, so a call made after the activity is gone sees null and the
 * guarded methods return early.
 */
class WebBridgeInterfaceImp(
    internal val iBridgeCallback: IBridgeCallback,
    internal val bridgeInterfaceProxy: IBridgeInterface
) : IBridgeInterface, CocosIBridgeInterface {

    /**
     * Master switch for try2ScreenCheck; it starts false, so no screen check runs until the owner
     * sets it to true.
     */
    var shouldCheckWebScreen = false
    /**
     * Combined with the stored error counter (below 5) to form the upload argument passed to
     * ScreenCheckHelper.check; false here always yields false there.
     */
    var shouldUploadCheckWebScreen = false

    /**
     * Log tag shared by every Logger.d call in this class.
     */
    private val TAG = StringDecoder.decode("")

    /**
     * Work launched here runs on the main thread, so the delayed window access in try2ScreenCheck
     * happens on the UI thread; the scope lives until dispose cancels it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    //检查网页截图相似度
    fun try2ScreenCheck(jsonObject: JSONObject) {
        // Returns at once while checking is switched off, before the payload is read at all.
        if (!shouldCheckWebScreen) {
            return
        }
        // The try covers only the synchronous part (reading the payload and calling launch); the
        // body of launch runs later, after this method has returned.
        try {
            // Only a payload whose integer field equals 6 goes on; a missing or non-numeric field
            // reads as the default -1 and is skipped, e.g. a value of 3 or an empty object both
            // return here.
            if (jsonObject.optInt(StringDecoder.decode(""), -1) != 6) {
                return
            }
            // launch returns immediately, so the JavaScript caller never waits for the check.
            coroutineScope.launch {
                // The window is read 2000 ms after the call; if dispose cancels the scope during
                // this pause the coroutine stops here and no check runs.
                delay(2000L)
                // The activity is fetched after the delay, not before, so it reflects whatever
                // activity is current two seconds later.
                val activity = iBridgeCallback.getActivityInstance()
                // A null activity or a null window skips the check silently.
                activity?.window?.let { it ->
                    val errorCount = GameBusinessStore.getDefaultCounter()
                    // The error counter is read once, before the check; with
                    // shouldUploadCheckWebScreen true, a count of 4 passes true, a count of 5 or
                    // more passes false, and 0.9f is passed through as given.
                    ScreenCheckHelper.check(
                        it,
                        0.9f,
                        shouldUploadCheckWebScreen && errorCount < 5,
                        object : WebScreenListener {
                            // Messages from the helper go to the same log tag as the rest of the
                            // bridge.
                            override fun log(msg: String) {
                                Logger.d(TAG, msg)
                            }

                            // Each page-switch event from the helper is reported as a stat named
                            // "webTrack" followed by the event name, together with the original
                            // payload.
                            override fun callPageSwitch(eventName: String) {
                                // The extra on-screen log line, "event--payload", is only added in
                                // debug mode.
                                if (ActivityTracker.isDebugMode()) {
                                    iBridgeCallback.addLog(eventName + "--" + jsonObject.toString())
                                }
                                pageSwitchStat("webTrack$eventName", jsonObject)
                                // Events whose name contains the errorScreen name followed by
                                // "Count" bump the stored counter by one; after five such events
                                // later checks pass false for upload, as traced at the check call
                                // above.
                                if (eventName.contains(PageStat.Event.errorScreen + "Count")) {
                                    GameBusinessStore.incrementDefaultCounter()
                                }
                            }

                            // Builds one upload record per screen result: the game name from the
                            // payload (empty when missing), the current time in milliseconds, the
                            // salt as "hash", and the encoded image as "pixels".
                            override fun screenInfo(screenInfo: ScreenInfo) {
                                val uploadObj = JSONObject().apply {
                                    put("game", jsonObject.optString("game", ""))
                                    put(
                                        "time",
                                        System.currentTimeMillis()
                                    )
                                    // A null base64Png becomes an empty string before
                                    // CommonUtils.base64, so the record is always built.
                                    put("hash", screenInfo.salt)
                                    put(
                                        "pixels",
                                        CommonUtils.base64(screenInfo.base64Png ?: "")
                                    )
                                }
                                // The record is handed to webScreenCheckUpload only while the
                                // stored default flag is false.
                                if (!GameBusinessStore.getDefaultFlag()) {
                                    webScreenCheckUpload(uploadObj)
                                }
                            }
                        })
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Old name kept for scripts that still call it; the answer comes from isAdShield, which logs
     * and asks the proxy.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("isAdShield(jsonObject)"))
    fun advertShield(jsonObject: JSONObject): Boolean {
        return isAdShield(jsonObject)
    }

    /**
     * Forwarded with no logging.
     */
    @JavascriptInterface
    override fun backupUserData(jsonObject: JSONObject) {
        bridgeInterfaceProxy.backupUserData(jsonObject)
    }

    /**
     * Old entry point: wraps the handler in BindCallback rather than BindWechatCallback, then
     * takes the same JsCallback path as bindWechat.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("bindWechat(jsonObject,handler)"))
    fun bind(json: JSONObject, handler: JsCallbackHandler) {
        bindWechat(json, BindCallback(handler))
    }

    /**
     * Kotlin picks the overload by the second argument's type, so passing a BindAliPayCallback
     * reaches the JsCallback version further down, which logs and forwards to the proxy.
     */
    @JavascriptInterface
    fun bindAliPay(json: JSONObject, handler: JsCallbackHandler) {
        bindAliPay(json, BindAliPayCallback(handler))
    }

    /**
     * Script-facing form; the wrapped handler reaches the JsCallback overload, which logs and
     * forwards.
     */
    @JavascriptInterface
    fun bindWechat(json: JSONObject, handler: JsCallbackHandler) {
        bindWechat(json, BindWechatCallback(handler))
    }

    /**
     * Alias kept for older scripts; identical to calling preloadAd with the same payload.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("preloadAd(jsonObject)"))
    fun cacheAd(jsonObject: JSONObject) {
        preloadAd(jsonObject)
    }

    /**
     * The three canFree* entry points share one shape: wrap the handler in its own callback type,
     * then log and forward through the JsCallback overload.
     */
    @JavascriptInterface
    fun canFreeBannerAd(json: JSONObject, handler: JsCallbackHandler) {
        canFreeBannerAd(json, CanFreeBannerAdCallback(handler))
    }

    @JavascriptInterface
    fun canFreeInsertAd(json: JSONObject, handler: JsCallbackHandler) {
        canFreeInsertAd(json, CanFreeInsertAdCallback(handler))
    }

    @JavascriptInterface
    fun canFreeVideoAd(json: JSONObject, handler: JsCallbackHandler) {
        canFreeVideoAd(json, CanFreeVideoAdCallback(handler))
    }

    /**
     * Needs a live activity; the payload is not read, and the account page is opened with two
     * empty strings.
     */
    @JavascriptInterface
    override fun cancelAccount(jsonObject: JSONObject) {
        val activity = getActivity() ?: return
        WanUtil.openAccountPage(activity, "", "")
    }

    @JavascriptInterface
    fun checkAntiAddictionPage(json: JSONObject, handler: JsCallbackHandler) {
        checkAntiAddictionPage(json, CheckAntiAddictionPageCallback(handler))
    }

    /**
     * Typical pass-through: log the payload after a decoded prefix, then forward it unchanged; the
     * many methods below written the same way behave alike.
     */
    @JavascriptInterface
    override fun clearSpData(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.clearSpData(jsonObject)
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("exitPage(jsonObject)"))
    fun close(jsonObject: JSONObject) {
        exitPage(jsonObject)
    }

    @JavascriptInterface
    override fun configPush(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.configPush(jsonObject)
    }

    @JavascriptInterface
    override fun copyToClipboard(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.copyToClipboard(jsonObject)
    }

    /**
     * Builds the network header object for the SDK application and returns its string form;
     * getAdheadString returns the same value.
     */
    @JavascriptInterface
    override fun createRequestHeaderStr(): String {
        return DeviceInfoUtils.getNetHead(GameBusinessSdk.application).toString()
    }

    /**
     * DisplayVideoAdCallback also receives this bridge, unlike most callbacks, which get the
     * handler only.
     */
    @JavascriptInterface
    fun displayVideoAd(json: JSONObject, handler: JsCallbackHandler) {
        displayVideoAd(json, DisplayVideoAdCallback(handler, this))
    }

    /**
     * 释放资源
     */
    fun dispose() {
        coroutineScope.cancel()
    }

    @JavascriptInterface
    fun downloadApp(json: JSONObject, handler: JsCallbackHandler) {
        downloadApp(json, DownloadAppCallback())
    }

    @JavascriptInterface
    fun downloadFile(json: JSONObject, handler: JsCallbackHandler) {
        downloadFile(json, DownloadFileCallback(handler))
    }

    @JavascriptInterface
    override fun dpToPx(jsonObject: JSONObject): Int {
        return bridgeInterfaceProxy.dpToPx(jsonObject)
    }

    /**
     * Kept for older scripts; routes to takeOverBackpressed.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("takeOverBackpressed(jsonObject)"))
    override fun enableOnBackpressed(jsonObject: JSONObject) {
        takeOverBackpressed(jsonObject)
    }

    /**
     * Only logs the payload; nothing else happens.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated")
    fun enableOnResumeOnPause(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
    }

    /**
     * Only logs; no download task is started here.
     */
    @JavascriptInterface
    override fun executeDownloadTask(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
    }

    /**
     * Finishes the current activity; with no activity the call returns without effect.
     */
    @JavascriptInterface
    override fun exitGame(jsonObject: JSONObject) {
        val activity = getActivity() ?: return
        activity.finish()
    }

    /**
     * Same behaviour as exitGame; the payload is not read.
     */
    @JavascriptInterface
    override fun exitGameForOnlineOverHour(jsonObject: JSONObject) {
        val activity = getActivity() ?: return
        activity.finish()
    }

    /**
     * Logged and forwarded; the proxy decides how the page closes.
     */
    @JavascriptInterface
    override fun exitPage(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.exitPage(jsonObject)
    }

    @JavascriptInterface
    @Deprecated(
        "this method is deprecated",
        ReplaceWith("finishGameLaunch(jsonObject)")
    )
    /**
     * Kept for older scripts; routes to finishGameLaunch.
     */
    fun finishCocosLaunch(jsonObject: JSONObject) {
        finishGameLaunch(jsonObject)
    }

    @JavascriptInterface
    override fun finishGameLaunch(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.finishGameLaunch(jsonObject)
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("onGameBegin(jsonObject)"))
    fun gameBegin(jsonObject: JSONObject) {
        onGameBegin(jsonObject)
    }

    @JavascriptInterface
    override fun gameDetailInfo(jsonObject: JSONObject): String {
        return bridgeInterfaceProxy.gameDetailInfo(jsonObject)
    }

    @JavascriptInterface
    fun getAchievementTask(json: JSONObject, handler: JsCallbackHandler) {
        getAchievementTask(json, GetAchievementTaskCallback(handler))
    }

    /**
     * Also callable from script; returns whatever activity iBridgeCallback holds right now, or
     * null, and serves as the null guard for the methods that need one.
     */
    @JavascriptInterface
    fun getActivity(): Activity? {
        return iBridgeCallback.getActivityInstance()
    }

    @JavascriptInterface
    override fun getAdheadString(): String {
        return DeviceInfoUtils.getNetHead(GameBusinessSdk.application).toString()
    }

    /**
     * Returns the SDK id from GameBusinessSdk, not an application label.
     */
    @JavascriptInterface
    override fun getAppName(): String {
        val android: String = GameBusinessSdk.getSdkId()
        return android
    }

    /**
     * The payload is ignored and the height is a fixed 45 dp in pixels; at a density of 3.0 that
     * gives 135.
     */
    @JavascriptInterface
    override fun getBottomBannerHeight(jsonObject: JSONObject): Int {
        return ConvertUtils.dp2px(45f)
    }

    @JavascriptInterface
    override fun getClipboardText(jsonObject: JSONObject): String {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.getClipboardText(jsonObject)
    }

    @JavascriptInterface
    fun getCommonFilter(json: JSONObject, handler: JsCallbackHandler) {
        getCommonFilter(json, GetCommonFilterCallback(handler))
    }

    @JavascriptInterface
    fun getCourtyardBuildInfo(json: JSONObject, handler: JsCallbackHandler) {
        getCourtyardBuildInfo(json, GetCourtyardBuildInfoCallback(handler))
    }

    @JavascriptInterface
    fun getCpBallAction(json: JSONObject, handler: JsCallbackHandler) {
        getCpBallAction(json, GetCpBallActionCallback(handler))
    }

    @JavascriptInterface
    fun getCpBallIndex(json: JSONObject, handler: JsCallbackHandler) {
        getCpBallIndex(json, GetCpBallIndexCallback(handler))
    }

    @JavascriptInterface
    fun getDailyTask(json: JSONObject, handler: JsCallbackHandler) {
        getDailyTask(json, GetDailyTaskCallback(handler))
    }

    @JavascriptInterface
    override fun getDeviceId(jsonObject: JSONObject): String {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.getDeviceId(jsonObject)
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated")
    fun getEightUserType(jsonObject: JSONObject): Int {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return DeviceIdProvider.getUserType(
            iBridgeCallback.getContextInstance() ?: GameBusinessSdk.application
        )
    }

    @JavascriptInterface
    fun getGameHomeInfo(json: JSONObject, handler: JsCallbackHandler) {
        getGameHomeInfo(json, GetGameHomeInfoCallback(handler))
    }

    @JavascriptInterface
    override fun getHost(jsonObject: JSONObject): String {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.getHost(jsonObject)
    }

    @JavascriptInterface
    fun getHttp(json: JSONObject, handler: JsCallbackHandler) {
        getHttp(json, GetHttpCallback(handler))
    }

    @JavascriptInterface
    fun getIngotWithdrawHomeInfo(json: JSONObject, handler: JsCallbackHandler) {
        getIngotWithdrawHomeInfo(json, GetIngotWithdrawHomeInfoCallback(handler))
    }

    /**
     * Alias that returns exactly what getNotchHeight returns.
     */
    @JavascriptInterface
    override fun getLiuHaiHeight(jsonObject: JSONObject): Int {
        return getNotchHeight(jsonObject)
    }

    @JavascriptInterface
    fun getLotteryWithdrawInfo(json: JSONObject, handler: JsCallbackHandler) {
        getLotteryWithdrawInfo(json, GetLotteryWithdrawInfoCallback(handler))
    }

    @JavascriptInterface
    override fun getNetworkState(jsonObject: JSONObject): String {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.getNetworkState(jsonObject)
    }

    @JavascriptInterface
    override fun getNotchHeight(jsonObject: JSONObject): Int {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.getNotchHeight(jsonObject)
    }

    @JavascriptInterface
    override fun getPheadString(jsonObject: JSONObject): String {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.getPheadString(jsonObject)
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("getDeviceId(jsonObject)"))
    fun getPhoneId(jsonObject: JSONObject): String {
        return getDeviceId(jsonObject)
    }

    @JavascriptInterface
    fun getProductConfig(json: JSONObject, handler: JsCallbackHandler) {
        getProductConfig(json, GetProductConfigCallback(handler))
    }

    @JavascriptInterface
    fun getReward(json: JSONObject, handler: JsCallbackHandler) {
        getReward(json, GetRewardCallback(handler))
    }

    @JavascriptInterface
    override fun getScreenResolution(jsonObject: JSONObject): String {
        return bridgeInterfaceProxy.getScreenResolution(jsonObject)
    }

    @JavascriptInterface
    override fun getSpData(jsonObject: JSONObject): String {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.getSpData(jsonObject)
    }

    @JavascriptInterface
    override fun getStatusBarHeight(jsonObject: JSONObject): Int {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.getStatusBarHeight(jsonObject)
    }

    @JavascriptInterface
    fun getSystemConfig(json: JSONObject, handler: JsCallbackHandler) {
        getSystemConfig(json, GetSystemConfigCallback())
    }

    @JavascriptInterface
    fun getUserCoin(json: JSONObject, handler: JsCallbackHandler) {
        getUserCoin(json, GetUserCoinCallback(handler))
    }

    @JavascriptInterface
    fun getUserInfo(json: JSONObject, handler: JsCallbackHandler) {
        getUserInfo(json, GetUserInfoCallback(handler))
    }

    @JavascriptInterface
    fun getWithdrawHomeInfo(json: JSONObject, handler: JsCallbackHandler) {
        getWithdrawHomeInfo(json, GetWithdrawHomeInfoCallback(handler))
    }

    @JavascriptInterface
    fun getWithdrawRecord(json: JSONObject, handler: JsCallbackHandler) {
        getWithdrawRecord(json, GetWithdrawRecordCallback(handler))
    }

    /**
     * Script form without a handler; it still goes through the two-argument overload, which
     * forwards without logging.
     */
    @JavascriptInterface
    fun handleEvent(jsonObject: JSONObject) {
        handleEvent(jsonObject, HandleEventCallback())
    }

    @JavascriptInterface
    override fun hideAdView(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.hideAdView(jsonObject)
    }

    @JavascriptInterface
    override fun hideVideoView(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.hideVideoView(jsonObject)
    }

    @JavascriptInterface
    fun ingotWithdraw(json: JSONObject, handler: JsCallbackHandler) {
        ingotWithdraw(json, IngotWithdrawCallback(handler))
    }

    @JavascriptInterface
    override fun isAdShield(jsonObject: JSONObject): Boolean {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.isAdShield(jsonObject)
    }

    @JavascriptInterface
    fun isAliPayBind(json: JSONObject, handler: JsCallbackHandler) {
        isAliPayBind(json, IsAliPayBindCallback(handler))
    }

    @JavascriptInterface
    override fun isAliPayInstall(jsonObject: JSONObject): Boolean {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.isAliPayInstall(jsonObject)
    }

    /**
     * Always answers false; the payload may be null and is only logged.
     */
    @JavascriptInterface
    override fun isAppDownloading(jsonObject: JSONObject?): Boolean {
        val boolean: Boolean = false
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return boolean
    }

    /**
     * A null payload or a missing key gives an empty package name, which is then passed to
     * AppInfoUtils as is.
     */
    @JavascriptInterface
    override fun isAppInstall(jsonObject: JSONObject?): Boolean {
        val packageName = jsonObject?.optString(StringDecoder.decode("")) ?: ""
        return AppInfoUtils.isAppInstalled(GameBusinessSdk.application, packageName)
    }

    /**
     * Another name for isAdShield with the same result.
     */
    @JavascriptInterface
    fun isCloseAd(jsonObject: JSONObject): Boolean {
        return isAdShield(jsonObject)
    }

    @JavascriptInterface
    override fun isDebug(jsonObject: JSONObject): Boolean {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.isDebug(jsonObject)
    }

    /**
     * The payload is ignored; with no active network the answer is false, otherwise it is the
     * network's isAvailable value.
     */
    @JavascriptInterface
    override fun isNetworkConnected(jsonObject: JSONObject): Boolean {
        // The looked-up system service is cast to ConnectivityManager, so a service of another
        // type would throw ClassCastException here.
        val connectivityManager =
            GameBusinessSdk.application.getSystemService(StringDecoder.decode("")) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return if (activeNetworkInfo == null) false else activeNetworkInfo.isAvailable
    }


    @JavascriptInterface
    override fun isNotificationEnabled(jsonObject: JSONObject): Boolean {
        // Answers false when no activity is present, even if notifications are allowed; otherwise
        // the app-wide notification setting decides.
        getActivity() ?: return false
        return NotificationUtils.areNotificationsEnabled()
    }

    @JavascriptInterface
    override fun isPrivacyAgree(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isPrivacyAgree(jsonObject)
    }

    @JavascriptInterface
    override fun isTest(jsonObject: JSONObject): Boolean {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.isTest(jsonObject)
    }

    /**
     * Answered from ActivityTracker's debug mode, not from the proxy.
     */
    @JavascriptInterface
    override fun isTestServer(jsonObject: JSONObject): Boolean {
        return ActivityTracker.isDebugMode()
    }

    @JavascriptInterface
    fun isWechatBind(json: JSONObject, handler: JsCallbackHandler) {
        isWechatBind(json, IsWechatBindCallback(handler))
    }

    @JavascriptInterface
    override fun isWechatInstall(jsonObject: JSONObject): Boolean {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.isWechatInstall(jsonObject)
    }

    @JavascriptInterface
    override fun launchFeedbackPage(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.launchFeedbackPage(jsonObject)
    }

    @JavascriptInterface
    override fun launchH5Page(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.launchH5Page(jsonObject)
    }

    @JavascriptInterface
    override fun launchPrivacyPolicy(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.launchPrivacyPolicy(jsonObject)
    }

    /**
     * The whole payload is serialised to a string and handed to the scene page; nothing opens
     * without an activity.
     */
    @JavascriptInterface
    override fun launchSceneSdkPage(jsonObject: JSONObject) {
        //场外页面
        getActivity()?.let {
            ActivityTracker.openScenePage(it, jsonObject.toString())
        }
    }

    @JavascriptInterface
    override fun launchSdkSettingPage(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.launchSdkSettingPage(jsonObject)
    }

    @JavascriptInterface
    override fun launchUserProtocol(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.launchUserProtocol(jsonObject)
    }

    /**
     * LoadAdCallback is given this bridge as well as the handler.
     */
    @JavascriptInterface
    fun loadAd(json: JSONObject, handler: JsCallbackHandler) {
        loadAd(json, LoadAdCallback(handler, this))
    }

    @JavascriptInterface
    @Deprecated(
        "this method is deprecated",
        ReplaceWith("loadAd(jsonObject,handler)")
    )
    /**
     * Old name that still reaches the same loadAd path, only with a LoadAdSdkCallback wrapper.
     */
    fun loadAdSdk(json: JSONObject, handler: JsCallbackHandler) {
        loadAd(json, LoadAdSdkCallback(handler))
    }

    @JavascriptInterface
    fun loadAdView(json: JSONObject, handler: JsCallbackHandler) {
        loadAdView(json, LoadAdViewCallback(handler))
    }

    @JavascriptInterface
    override fun logcat(jsonObject: JSONObject) {
        bridgeInterfaceProxy.logcat(jsonObject)
    }

    @JavascriptInterface
    override fun logout(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.logout(jsonObject)
    }

    @JavascriptInterface
    fun modifyUserCoin(json: JSONObject, handler: JsCallbackHandler) {
        modifyUserCoin(json, ModifyUserCoinCallback(handler))
    }

    /**
     * Same value as getNotchHeight widened to Double, e.g. 84 becomes 84.0.
     */
    @JavascriptInterface
    fun notchHeight(jsonObject: JSONObject): Double {
        return getNotchHeight(jsonObject).toDouble()
    }

    @JavascriptInterface
    override fun onGameBegin(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.onGameBegin(jsonObject)
    }

    @JavascriptInterface
    override fun openWanzhuanWithdraw(jsonObject: JSONObject) {
        // Only the decoded prefix is logged here; the payload is left out of the log but still
        // forwarded.
        Logger.d(TAG, StringDecoder.decode(""))
        bridgeInterfaceProxy.openWanzhuanWithdraw(jsonObject)
    }

    @JavascriptInterface
    override fun pauseVideo(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.pauseVideo(jsonObject)
    }

    @JavascriptInterface
    override fun playLastVideo(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.playLastVideo(jsonObject)
    }

    @JavascriptInterface
    override fun playNextVideo(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.playNextVideo(jsonObject)
    }

    @JavascriptInterface
    fun postHttp(json: JSONObject, handler: JsCallbackHandler) {
        postHttp(json, PostHttpCallback(handler))
    }

    @JavascriptInterface
    override fun preloadAd(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.preloadAd(jsonObject)
    }

    @JavascriptInterface
    fun queryBackupData(json: JSONObject, handler: JsCallbackHandler) {
        queryBackupData(json, QueryBackupDataCallback(handler))
    }

    @JavascriptInterface
    override fun registerPublicProperties(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.registerPublicProperties(jsonObject)
    }

    @JavascriptInterface
    override fun reload(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.reload(jsonObject)
    }

    @JavascriptInterface
    override fun removeSpData(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.removeSpData(jsonObject)
    }

    @JavascriptInterface
    override fun reportAnswer(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.reportAnswer(jsonObject)
    }

    @JavascriptInterface
    override fun resumeVideo(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.resumeVideo(jsonObject)
    }

    @JavascriptInterface
    override fun saveSpData(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.saveSpData(jsonObject)
    }

    /**
     * Forwarded with no logging.
     */
    @JavascriptInterface
    override fun setH5Version(jsonObject: JSONObject) {
        bridgeInterfaceProxy.setH5Version(jsonObject)
    }

    @JavascriptInterface
    override fun setUserAgeVideoType(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.setUserAgeVideoType(jsonObject)
    }

    @JavascriptInterface
    override fun setUserGenderVideoType(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.setUserGenderVideoType(jsonObject)
    }

    @JavascriptInterface
    override fun setVibrator(jsonObject: JSONObject) {
        // Needs a live activity; the vibrator service is taken from it before the duration is
        // checked.
        val activity = getActivity() ?: return
        val vibrator = activity.getSystemService(StringDecoder.decode("")) as Vibrator
        // A duration of zero, a negative one or a missing key (read as 0) ends the call without
        // vibrating.
        if (jsonObject.optInt(StringDecoder.decode("")) <= 0) return
        // On API levels above 26 a waveform is used; level 26 and below take the older pattern
        // call further down.
        if (Build.VERSION.SDK_INT > 26) {
            // The pattern [0, ms] with repeat index -1 means no initial wait and a single pulse; a
            // value of 300 gives one 300 ms vibration.
            val vibrationEffect = VibrationEffect.createWaveform(
                longArrayOf(
                    0L,
                    jsonObject.optInt(StringDecoder.decode("")).toLong()
                ),
                -1
            )
            vibrator.vibrate(vibrationEffect)
        } else {
            // Same pattern on the older call: start at once, vibrate for the given milliseconds,
            // do not repeat.
            vibrator.vibrate(longArrayOf(0L, jsonObject.optInt(StringDecoder.decode("")).toLong()), -1)
        }
    }

    @JavascriptInterface
    fun setVideoQuestionListener(json: JSONObject, handler: JsCallbackHandler) {
        setVideoQuestionListener(json, SetVideoQuestionListenerCallback(handler))
    }

    @JavascriptInterface
    override fun showAd(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.showAd(jsonObject)
    }

    @JavascriptInterface
    override fun showAdView(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.showAdView(jsonObject)
    }

    @JavascriptInterface
    @Deprecated(
        "this method is deprecated",
        ReplaceWith("showDaoliangPage(jsonObject)")
    )
    fun showAppDownloadTask(jsonObject: JSONObject) {
        showDaoliangPage(jsonObject)
    }

    @JavascriptInterface
    override fun showDaoliangPage(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.showDaoliangPage(jsonObject)
    }

    @JavascriptInterface
    override fun showNoNetworkDialog(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.showNoNetworkDialog(jsonObject)
    }

    @JavascriptInterface
    override fun showVideoView(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.showVideoView(jsonObject)
    }

    /**
     * A missing key reads as an empty string, which is then signed like any other body.
     */
    @JavascriptInterface
    override fun signRequestBody(jsonObject: JSONObject): String {
        val body = jsonObject.optString(StringDecoder.decode(""))
        return ActivityTracker.signBody(body)
    }

    @JavascriptInterface
    override fun spToPx(jsonObject: JSONObject): Int {
        return bridgeInterfaceProxy.spToPx(jsonObject)
    }

    @JavascriptInterface
    override fun speedPassRecordFinish(jsonObject: JSONObject) {
        bridgeInterfaceProxy.speedPassRecordFinish(jsonObject)
    }

    @JavascriptInterface
    fun syncStageEnter(json: JSONObject, handler: JsCallbackHandler) {
        syncStageEnter(json, SyncStageEnterCallback(handler))
    }

    @JavascriptInterface
    fun syncStageLeave(json: JSONObject, handler: JsCallbackHandler) {
        syncStageLeave(json, SyncStageLeaveCallback(handler))
    }

    @JavascriptInterface
    fun syncTask(json: JSONObject, handler: JsCallbackHandler) {
        syncTask(json, SyncTaskCallback(handler))
    }

    @JavascriptInterface
    fun syncTaskBegin(json: JSONObject, handler: JsCallbackHandler) {
        syncTaskBegin(json, SyncTaskBeginCallback(handler))
    }

    @JavascriptInterface
    override fun takeOverBackpressed(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.takeOverBackpressed(jsonObject)
    }

    @JavascriptInterface
    override fun toast(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.toast(jsonObject)
    }

    @JavascriptInterface
    override fun track(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.track(jsonObject)
    }

    @JavascriptInterface
    override fun triggerBehavior(jsonObject: JSONObject) {
        Logger.d(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.triggerBehavior(jsonObject)
    }

    @JavascriptInterface
    override fun uploadGameAction(jsonObject: JSONObject) {
        bridgeInterfaceProxy.uploadGameAction(jsonObject)
    }

    @JavascriptInterface
    override fun vibrate(jsonObject: JSONObject) {
        // The duration defaults to 500 ms and the amplitude to -1, which VibrationEffect treats as
        // the device's default strength.
        val time = jsonObject.optLong(StringDecoder.decode(""), 500L)
        val amplitude = jsonObject.optInt(StringDecoder.decode(""), -1)
        // Unlike setVibrator, this uses the SDK application, so it works without a current
        // activity.
        val vibrator =
            GameBusinessSdk.application.getSystemService(StringDecoder.decode("")) as Vibrator
        // Devices without a vibrator skip the call entirely.
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= 26) {
                // createOneShot throws IllegalArgumentException for a non-positive duration or an
                // amplitude other than -1 outside 1 to 255.
                vibrator.vibrate(VibrationEffect.createOneShot(time, amplitude))
            } else {
                // Before API 26 only the duration is used; the amplitude is ignored.
                vibrator.vibrate(time)
            }
        }
    }

    @JavascriptInterface
    override fun vibrator(jsonObject: JSONObject) {
        // The same-sounding method vibrate is handled locally, while this one is left entirely to
        // the proxy.
        bridgeInterfaceProxy.vibrator(jsonObject)
    }

    @JavascriptInterface
    fun withdraw(json: JSONObject, handler: JsCallbackHandler) {
        withdraw(json, WithdrawCallback(handler))
    }

    @JavascriptInterface
    fun withdrawAll(json: JSONObject, handler: JsCallbackHandler) {
        withdrawAll(json, WithdrawAllCallback(handler))
    }

    /**
     * From here to withdrawAll the JsCallback overloads forward straight to the proxy without
     * logging.
     */
    override fun getAchievementTask(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getAchievementTask(json, callback)
    }

    override fun getCourtyardBuildInfo(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getCourtyardBuildInfo(json, callback)
    }

    override fun getCpBallAction(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getCpBallAction(json, callback)
    }

    override fun getCpBallIndex(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getCpBallIndex(json, callback)
    }

    override fun getDailyTask(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getDailyTask(json, callback)
    }

    override fun getGameHomeInfo(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getGameHomeInfo(json, callback)
    }

    override fun getIngotWithdrawHomeInfo(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getIngotWithdrawHomeInfo(json, callback)
    }

    override fun getLotteryWithdrawInfo(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getLotteryWithdrawInfo(json, callback)
    }

    override fun getProductConfig(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getProductConfig(json, callback)
    }

    override fun getReward(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getReward(json, callback)
    }

    override fun getUserCoin(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getUserCoin(json, callback)
    }

    override fun getUserInfo(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getUserInfo(json, callback)
    }

    override fun getWithdrawHomeInfo(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getWithdrawHomeInfo(json, callback)
    }

    override fun getWithdrawRecord(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getWithdrawRecord(json, callback)
    }

    override fun ingotWithdraw(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.ingotWithdraw(json, callback)
    }

    override fun modifyUserCoin(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.modifyUserCoin(json, callback)
    }

    override fun queryBackupData(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.queryBackupData(json, callback)
    }

    override fun withdraw(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.withdraw(json, callback)
    }

    override fun withdrawAll(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.withdrawAll(json, callback)
    }

    /**
     * From here the JsCallback overloads log the payload first, then forward.
     */
    override fun bindAliPay(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.bindAliPay(json, callback)
    }

    override fun bindWechat(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.bindWechat(json, callback)
    }

    override fun canFreeBannerAd(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.canFreeBannerAd(json, callback)
    }

    override fun canFreeInsertAd(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.canFreeInsertAd(json, callback)
    }

    override fun canFreeVideoAd(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.canFreeVideoAd(json, callback)
    }

    override fun checkAntiAddictionPage(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.checkAntiAddictionPage(json, callback)
    }

    override fun displayVideoAd(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.displayVideoAd(json, callback)
    }

    override fun downloadApp(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.downloadApp(json, callback)
    }

    override fun downloadFile(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.downloadFile(json, callback)
    }

    override fun getCommonFilter(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.getCommonFilter(json, callback)
    }

    override fun getHttp(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.getHttp(json, callback)
    }

    override fun getSystemConfig(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.getSystemConfig(json, callback)
    }

    /**
     * Forwarded without logging, unlike its neighbours.
     */
    override fun handleEvent(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.handleEvent(json, callback)
    }

    override fun isAliPayBind(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.isAliPayBind(json, callback)
    }

    override fun isWechatBind(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.isWechatBind(json, callback)
    }

    override fun loadAd(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.loadAd(json, callback)
    }

    override fun loadAdView(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.loadAdView(json, callback)
    }

    override fun postHttp(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.postHttp(json, callback)
    }

    override fun setVideoQuestionListener(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.setVideoQuestionListener(json, callback)
    }

    override fun syncStageEnter(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.syncStageEnter(json, callback)
    }

    override fun syncStageLeave(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.syncStageLeave(json, callback)
    }

    override fun syncTask(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.syncTask(json, callback)
    }

    override fun syncTaskBegin(json: JSONObject, callback: JsCallback) {
        Logger.d(TAG, StringDecoder.decode("") + json)
        bridgeInterfaceProxy.syncTaskBegin(json, callback)
    }

    /**
     * Older callback form: takes the string from the one-argument getNetworkState, puts it under a
     * decoded key and completes the handler at once, on the calling thread.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated")
    fun getNetworkState(json: JSONObject, handler: JsCallbackHandler) {
        val result = JSONObject()
        result.put(StringDecoder.decode(""), getNetworkState(json))
        handler.complete(result.toString())
    }

    /**
     * This JsCallback overload forwards without logging, while the one-argument preloadAd logs.
     */
    override fun preloadAd(json: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.preloadAd(json, callback)
    }

    @JavascriptInterface
    fun preloadAd(json: JSONObject, handler: JsCallbackHandler) {
        preloadAd(json, PreloadAdCallback(handler))
    }

    /**
     * Does nothing, so the handler is never completed and script waiting on it gets no answer.
     */
    @JavascriptInterface
    override fun ReqUserInfo(
        jsonObject: JSONObject?,
        cocosCompletionHandler: JsCallbackHandler
    ) {
        //do nothing
    }

    /**
     * Calendar reminders are not handled; the call returns without effect.
     */
    @JavascriptInterface
    override fun addCalendarRemind(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun deleteCalendarRemind(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun downloadNewVersionApk(jsonObject: JSONObject) {
        //do nothing
    }

    /**
     * Accepted and ignored.
     */
    @JavascriptInterface
    fun enableUploadAdSdkStatistic(jsonObject: JSONObject) {
        //do nothing
    }

    /**
     * Always returns an empty string, whatever key is asked for.
     */
    @JavascriptInterface
    fun getItem(jsonObject: JSONObject): String {
        return ""
    }

    /**
     * The handler is never completed.
     */
    @JavascriptInterface
    fun getLaunchStatus(
        json: JSONObject,
        handler: JsCallbackHandler
    ) {
        //do nothing
    }

    @JavascriptInterface
    override fun hideBannerAdView(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    fun hideCoverPageLoading(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    fun hideLoadingPage(jsonObject: JSONObject) {
        //do nothing
    }

    /**
     * Always false, so script sees the permission as missing.
     */
    @JavascriptInterface
    override fun isCalendarPermissionGranted(jsonObject: JSONObject): Boolean {
        return false
    }

    /**
     * Always false.
     */
    @JavascriptInterface
    override fun isStartClosed(jsonObject: JSONObject): Boolean {
        return false
    }

    /**
     * Always -1, whatever the payload.
     */
    @JavascriptInterface
    override fun justActivityType(jsonObject: JSONObject?): Int {
        return -1
    }

    /**
     * One-argument form, distinct from the handler form above; this one does nothing.
     */
    @JavascriptInterface
    fun loadAdView(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun loadBannerAdView(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun loadBannerAd(params: JSONObject) {
        //do nothing
    }

    /**
     * Bid ads are not loaded; the callback is never invoked.
     */
    override fun loadBidAd(json: JSONObject, callback: JsCallback) {
        //do nothing
    }

    /**
     * Script-facing bid ad call; the handler is never completed.
     */
    @JavascriptInterface
    fun loadBidAd(json: JSONObject, handler: JsCallbackHandler) {
        //do nothing
    }

    @JavascriptInterface
    override fun modifyDataFile(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun notifyConfig(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun preloadBidAd(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun recordLog(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun requestCalendarPermission(
        jsonObject: JSONObject,
        cocosCompletionHandler: JsCallbackHandler
    ) {
        //do nothing
    }

    @JavascriptInterface
    override fun retryToken(jsonObject: JSONObject) {
        //do nothing
    }

    /**
     * Always reports false, and nothing is stored.
     */
    @JavascriptInterface
    fun setItem(jsonObject: JSONObject): Boolean {
        return false
    }

    @JavascriptInterface
    override fun setKeyIsEnergyFull(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun showBannerAdView(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    fun showCoverPageLoading(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun showCustomerService(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun showPrivacyPolicy(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun showSharePage(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun showUserProtocol(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun showWithdrawRule(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun startNotificationSetting(jsonObject: JSONObject) {
        //do nothing
    }

    @JavascriptInterface
    override fun toNewIdiomAnswer(jsonObject: JSONObject) {
        //do nothing
    }


    @JavascriptInterface
    override fun updateSignInStatus(jsonObject: JSONObject) {
        //do nothing
    }


    /**
     * Accepted and ignored.
     */
    @JavascriptInterface
    /**
     * 更新用户属性
     */
    fun updateUserProperties(jsonObject: JSONObject) {
        //do nothing
    }

    /**
     * Receives the records built in try2ScreenCheck's screenInfo and does nothing with them, so
     * each record is dropped here.
     */
    override fun webScreenCheckUpload(jsonObject: JSONObject) {
        //do nothing
    }
}
