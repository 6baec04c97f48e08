/*
 * Connects a WebView page to a game service running in another process. Each method the page can
 * call carries @JavascriptInterface; many of them log their JSON argument and pass its text, the
 * current gameId and a decoded method key to the bound GameBridge. invokeSync returns the
 * service's string at once, while invokeAsync hands over a ResultCallback wrapper that later
 * completes the page's JsCallbackHandler. A few calls are answered in this process: clipboard,
 * toast, vibration, unit conversion and key-value storage in the store named by spName. Calls must
 * come in order: bindGameService records the gameId and binds GameBridgeService, then
 * onServiceConnected stores the proxy and starts game loading. Until that happens, forwarded calls
 * are skipped and synchronous getters return their fallbacks; unbindGameService releases the
 * binding and cancels the scope used by the delayed screen check.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeInterface
import com.daltatix.yhyyb.game.bussiness.bridge.ScreenInfo
import com.daltatix.yhyyb.game.bussiness.bridge.WebScreenListener
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeService
import com.talratra.guang.adsource.mediatomsource.DebugLogHelper
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameState
import com.talratra.guang.adsource.mediatomsource.GameBridge
import com.talratra.guang.adsource.mediatomsource.GameProcessComponent
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.PrefsProvider
import com.talratra.guang.adsource.mediatomsource.ResultCallback
import com.talratra.guang.adsource.mediatomsource.ScreenCheckHelper
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class WebBridgeInterfaceImp(
    private val context: Context,
    private val callback: IBridgeCallback
) : IBridgeInterface, ServiceConnection {

    /**
     * Decoded once, at construction, and then used as the tag on the log line that almost every
     * bridge method writes with its incoming JSON.
     */
    private val logTag = StringDecoder.decode("")

    /**
     * Set by outside code and read only inside the delayed screen check, so the value it holds
     * when the 2-second delay ends, not when the check was triggered, decides needRestart.
     */
    var isForeground = false
    /**
     * Checked first in try2ScreenCheck; while it is false the data is not parsed and no coroutine
     * is launched.
     */
    var isScreenCheckEnabled = false

    /**
     * finishGameLaunch copies its code and message into the outgoing payload, so whatever state is
     * set before that call is what the service receives.
     */
    var state: GameState = GameState.Initial
    /**
     * Every service call is keyed by this id. Only bindGameService sets it, so it stays an empty
     * string until then.
     */
    var gameId = ""
        private set

    /**
     * Proxy to the remote service. It is null before the first connection and after
     * onServiceDisconnected, and each use goes through a safe call, so a null proxy means the call
     * is skipped.
     */
    private var gameService: GameBridge? = null
    /**
     * Names the preference store used by getSpData, saveSpData, removeSpData and clearSpData;
     * setSpNames assigns it.
     */
    private var spName = ""
    private var spKey = ""
    /**
     * Runs on the main dispatcher, so the screen check reads the activity window on the UI thread.
     * Once unbindGameService cancels the scope, pending delayed checks stop and later launches do
     * not run their bodies.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Makes onServiceConnected ignore a second delivery while already connected.
     * onServiceDisconnected resets it, so a later reconnection is accepted again.
     */
    private var connected = false

    /**
     * Logs the method key and payload, then forwards them with gameId. When no service is bound
     * nothing is sent, and the given callback, and so the page's handler, is never completed.
     */
    private fun invokeAsync(type: String, data: String, callback: ResultCallback) {
        DebugLogHelper.instance.logMessage("${StringDecoder.decode("")}$type${StringDecoder.decode("")}$data")
        gameService?.callMethodAsync(gameId, type, data, callback)
    }

    /**
     * Returns the service's reply string, or null when no service is bound. Callers turn that null
     * into their own defaults, such as an empty string, 0 or a decoded fallback.
     */
    private fun invokeSync(type: String, data: String): String? {
        DebugLogHelper.instance.logMessage("${StringDecoder.decode("")}$type${StringDecoder.decode("")}$data")
        return gameService?.callMethodSync(gameId, type, data)
    }

    /**
     * Called only from onServiceConnected, after gameService has been assigned. If the service
     * already holds a container for gameId it is told to start loading that game; otherwise the
     * case is only logged. runningPid is the string form of the callback's context instance and
     * appears only in the log.
     */
    private fun registerGameIfNeeded() {
        val logger = DebugLogHelper.instance
        logger.logDebug(StringDecoder.decode(""), "${StringDecoder.decode("")}$gameId${StringDecoder.decode("")}")
        val runningPid = callback.getContextInstance().toString()

        // The safe call yields Boolean?, so comparing with true sends both false and a null proxy
        // to the else branch.
        if (gameService?.hasContainer(gameId) == true) {
            logger.logInfo(StringDecoder.decode(""),"${StringDecoder.decode("")}$gameId${StringDecoder.decode("")}$runningPid")
            gameService?.startGameLoading(gameId)
        } else {
            logger.logInfo(StringDecoder.decode(""),"${StringDecoder.decode("")}$gameId${StringDecoder.decode("")}")
        }
    }

    /**
     * Reached from outside through the companion's handleScreenCheckOf. Malformed JSON throws
     * inside the try and is silently dropped by the catch below.
     */
    private fun try2ScreenCheck(data: String) {
        if (!isScreenCheckEnabled) return
        try {
            val json = JSONObject(data)
            // optInt returns -1 when the field is missing or not numeric, so such payloads never
            // match the value tested next.
            val typeName = json.optInt(StringDecoder.decode(""), -1)
            // Only a field value of exactly 6 schedules a check; any other value, including the
            // default -1, returns without launching anything.
            if (typeName == 6) {
                scope.launch {
                    // Waits 2000 ms before reading the window. If the activity is gone by then,
                    // the coroutine ends without checking.
                    delay(2000L)
                    val window = callback.getActivityInstance()?.window ?: return@launch
                    val processInt = GameBusinessStore.getProcessInt()
                    // For example, foreground with processInt 3 gives true, foreground with
                    // processInt 5 gives false, and background gives false whatever processInt is.
                    val needRestart = isForeground && processInt < 5

                    ScreenCheckHelper.check(
                        window,
                        1.0f,
                        needRestart,
                        object : WebScreenListener {
                            override fun log(msg: String) {}
                            override fun callPageSwitch(eventName: String) {}
                            // Only the screenInfo event has an effect. It sends the original
                            // parsed JSON, not the received ScreenInfo, to the service
                            // synchronously; the log and callPageSwitch events are ignored.
                            override fun screenInfo(screenInfo: ScreenInfo) {
                                invokeSync(StringDecoder.decode(""), json.toString())
                            }
                        })
                }
            }
        } catch (e: Exception) {
            // JSON 解析失败，忽略
        }
    }

    /**
     * Calls the service's showErrorView for the current gameId. It does nothing before the service
     * is connected.
     */
    fun startGame() {
        gameService?.showErrorView(gameId)
    }

    /**
     * Calls the service's hideErrorView for the current gameId. It does nothing while no service
     * is bound.
     */
    fun stopGame() {
        gameService?.hideErrorView(gameId)
    }

    /**
     * gameId is replaced on every call, even when a service is already bound; binding is attempted
     * only while gameService is null. If the callback has no activity, nothing is bound. Two calls
     * before the first connection arrives can bind twice, and the connected flag in
     * onServiceConnected then keeps only the first binder.
     */
    fun bindGameService(gameId: String) {
        this.gameId = gameId
        if (gameService == null) {
            DebugLogHelper.instance.logDebug(StringDecoder.decode(""), StringDecoder.decode(""))
            val activity = callback.getActivityInstance()
            activity?.bindService(Intent(activity, GameBridgeService::class.java), this, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Forwarded synchronously; the service's reply is discarded.
     */
    @JavascriptInterface
    override fun backupUserData(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    override fun bindAliPay(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun bindAliPay(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), BindAliPayCallback(callback))
    }

    override fun bindWechat(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun bindWechat(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), BindWechatCallback(callback))
    }

    override fun canFreeBannerAd(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun canFreeBannerAd(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), CanFreeBannerAdCallback(callback))
    }

    override fun canFreeInsertAd(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun canFreeInsertAd(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), CanFreeInsertAdCallback(callback))
    }

    override fun canFreeVideoAd(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun canFreeVideoAd(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), CanFreeVideoAdCallback(callback))
    }

    override fun checkAntiAddictionPage(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun checkAntiAddictionPage(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), CheckAntiAddictionPageCallback(callback))
    }

    @JavascriptInterface
    override fun clearSpData(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        PrefsProvider.getStorage(
            GameBusinessGameProcessSdk.application,
            spName,
            StringDecoder.decode("")
        ).clear()
    }

    @JavascriptInterface
    override fun configPush(jsonObject: JSONObject) {
        // Synchronous forward whose reply is ignored.
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun copyToClipboard(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        val data = jsonObject.optString(StringDecoder.decode(""))
        ClipboardUtils.copyText(data)
    }

    override fun displayVideoAd(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun displayVideoAd(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(
            StringDecoder.decode(""),
            params.toString(),
            DisplayVideoAdCallback(callback, this)
        )
    }

    override fun downloadApp(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun downloadApp(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
    }

    override fun downloadFile(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun downloadFile(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
    }

    @JavascriptInterface
    override fun dpToPx(jsonObject: JSONObject): Int {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        val data = jsonObject.optInt(StringDecoder.decode(""))
        return ConvertUtils.dp2px(data.toFloat())
    }

    @JavascriptInterface
    override fun exitPage(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun finishGameLaunch(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        jsonObject.put(StringDecoder.decode(""), state.code)
        jsonObject.put(StringDecoder.decode(""), state.message)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun gameDetailInfo(jsonObject: JSONObject): String {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        return invokeSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("")
    }

    override fun getAchievementTask(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getAchievementTask(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetAchievementTaskCallback(callback))
    }

    @JavascriptInterface
    override fun getClipboardText(jsonObject: JSONObject): String {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        return ClipboardUtils.getText().toString()
    }

    override fun getCommonFilter(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getCommonFilter(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetCommonFilterCallback(callback))
    }

    override fun getCourtyardBuildInfo(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getCourtyardBuildInfo(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetCourtyardBuildInfoCallback(callback))
    }

    override fun getCpBallAction(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getCpBallAction(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetCpBallActionCallback(callback))

    }

    override fun getCpBallIndex(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getCpBallIndex(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetCpBallIndexCallback(callback))
    }

    override fun getDailyTask(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getDailyTask(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetDailyTaskCallback(callback))
    }

    @JavascriptInterface
    override fun getDeviceId(jsonObject: JSONObject): String {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        return invokeSync(StringDecoder.decode(""), jsonObject.toString()) ?: ""
    }

    override fun getGameHomeInfo(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getGameHomeInfo(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetGameHomeInfoCallback(callback))
    }

    @JavascriptInterface
    override fun getHost(jsonObject: JSONObject): String {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        return invokeSync(StringDecoder.decode(""), jsonObject.toString()) ?: ""
    }

    override fun getHttp(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getHttp(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetHttpCallback(callback))
    }

    override fun getIngotWithdrawHomeInfo(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getIngotWithdrawHomeInfo(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetIngotWithdrawHomeInfoCallback(callback))
    }

    override fun getLotteryWithdrawInfo(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getLotteryWithdrawInfo(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetLotteryWithdrawInfoCallback(callback))
    }

    @JavascriptInterface
    override fun getNetworkState(jsonObject: JSONObject): String {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        return invokeSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("")
    }

    @JavascriptInterface
    override fun getNotchHeight(jsonObject: JSONObject): Int {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        return invokeSync(StringDecoder.decode(""), jsonObject.toString())?.toIntOrNull() ?: 0
    }

    @JavascriptInterface
    override fun getPheadString(jsonObject: JSONObject): String {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        return invokeSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("")
    }

    override fun getProductConfig(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getProductConfig(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetProductConfigCallback(callback))
    }

    override fun getReward(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getReward(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(
            StringDecoder.decode(""),
            params.toString(),
            GetRewardCallback(callback)
        )
    }

    @JavascriptInterface
    override fun getScreenResolution(jsonObject: JSONObject): String {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        return invokeSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("")
    }

    @JavascriptInterface
    override fun getSpData(jsonObject: JSONObject): String {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        val key = jsonObject.optString(StringDecoder.decode(""))
        return PrefsProvider.getStorage(
            GameBusinessGameProcessSdk.application,
            spName,
            StringDecoder.decode("")
        ).getString(key, "") ?: ""
    }

    @JavascriptInterface
    override fun getStatusBarHeight(jsonObject: JSONObject): Int {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        return invokeSync(StringDecoder.decode(""), jsonObject.toString())?.toIntOrNull() ?: 0
    }

    override fun getSystemConfig(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getSystemConfig(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
    }

    override fun getUserCoin(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getUserCoin(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetUserCoinCallback(callback))
    }

    override fun getUserInfo(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getUserInfo(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetUserInfoCallback(callback))
    }

    override fun getWithdrawHomeInfo(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getWithdrawHomeInfo(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetWithdrawHomeInfoCallback(callback))
    }

    override fun getWithdrawRecord(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun getWithdrawRecord(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), GetWithdrawRecordCallback(callback))
    }

    override fun handleEvent(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun handleEvent(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
    }

    @JavascriptInterface
    override fun hideAdView(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun hideVideoView(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * Unbinds only when a proxy exists, then cancels the coroutine scope in every case. Any
     * exception thrown here, for example when unbinding a connection that the given context never
     * registered, is printed rather than passed on.
     */
    fun unbindGameService() {
        try {
            if (gameService != null) {
                callback.getContextInstance()?.unbindService(this)
            }
            scope.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun ingotWithdraw(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun ingotWithdraw(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(
            StringDecoder.decode(""),
            params.toString(),
            IngotWithdrawCallback(callback)
        )
    }

    @JavascriptInterface
    override fun isAdShield(jsonObject: JSONObject): Boolean {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        return false
    }

    override fun isAliPayBind(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun isAliPayBind(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), IsAliPayBindCallback(callback))
    }

    @JavascriptInterface
    override fun isAliPayInstall(jsonObject: JSONObject): Boolean {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        // Elvis binds tighter than ==, so this compares (reply, or a decoded fallback) with a
        // decoded constant. An unbound service therefore compares the fallback. isDebug,
        // isPrivacyAgree, isTest and isWechatInstall use the same expression.
        return invokeSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("") == StringDecoder.decode("")
    }

    @JavascriptInterface
    override fun isDebug(jsonObject: JSONObject): Boolean {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        return invokeSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("") == StringDecoder.decode("")
    }

    @JavascriptInterface
    override fun isPrivacyAgree(jsonObject: JSONObject): Boolean {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        return invokeSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("") == StringDecoder.decode("")
    }

    @JavascriptInterface
    override fun isTest(jsonObject: JSONObject): Boolean {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        return invokeSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("") == StringDecoder.decode("")
    }

    override fun isWechatBind(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun isWechatBind(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), IsWechatBindCallback(callback))
    }

    @JavascriptInterface
    override fun isWechatInstall(jsonObject: JSONObject): Boolean {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        return invokeSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("") == StringDecoder.decode("")
    }

    @JavascriptInterface
    override fun launchFeedbackPage(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun launchH5Page(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun launchPrivacyPolicy(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun launchSdkSettingPage(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun launchUserProtocol(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    override fun loadAd(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun loadAd(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(
            StringDecoder.decode(""),
            params.toString(),
            LoadAdCallback(callback, this)
        )
    }

    override fun loadAdView(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun loadAdView(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(
            StringDecoder.decode(""),
            params.toString(),
            LoadAdViewCallback(callback)
        )
    }

    override fun loadBidAd(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun loadBidAd(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
    }

    @JavascriptInterface
    override fun logcat(jsonObject: JSONObject) {
        val logger = DebugLogHelper.instance
        logger.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        val message = jsonObject.optString(StringDecoder.decode(""))
        logger.logInfo(StringDecoder.decode(""), message)
    }

    @JavascriptInterface
    override fun logout(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    override fun modifyUserCoin(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun modifyUserCoin(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(
            StringDecoder.decode(""),
            params.toString(),
            ModifyUserCoinCallback(callback)
        )
    }

    @JavascriptInterface
    override fun onGameBegin(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // A repeated delivery while already connected is logged and ignored, so the first proxy
        // and its death link are kept.
        if (connected) {
            DebugLogHelper.instance.logMessage(StringDecoder.decode(""))
            return
        }
        DebugLogHelper.instance.logMessage(StringDecoder.decode(""))
        // The proxy is stored and the flag set before registerGameIfNeeded runs, because that
        // method reads gameService.
        gameService = GameBridge.Stub.asInterface(service)
        connected = true

        // deathRecipient is initialised when this object is constructed, which happens before
        // bindGameService can trigger this callback, so it is non-null here.
        service?.linkToDeath(deathRecipient, 0)
        registerGameIfNeeded()
    }

    /**
     * Clears the proxy and the flag, so later calls are skipped until onServiceConnected accepts a
     * new binder.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        DebugLogHelper.instance.logMessage(StringDecoder.decode(""))
        gameService = null
        connected = false
    }

    @JavascriptInterface
    override fun openWanzhuanWithdraw(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * Must be called before any SpData method, since those read spName when the page calls them.
     */
    fun setSpNames(spNamePrefix: String, spKey: String) {
        this.spName = spNamePrefix
        this.spKey = spKey
    }

    @JavascriptInterface
    override fun pauseVideo(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun playLastVideo(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun playNextVideo(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    override fun postHttp(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun postHttp(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), PostHttpCallback(callback))
    }

    @JavascriptInterface
    override fun preloadAd(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun preloadBidAd(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
    }

    override fun queryBackupData(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun queryBackupData(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(
            StringDecoder.decode(""),
            params.toString(),
            QueryBackupDataCallback(callback)
        )
    }

    @JavascriptInterface
    override fun registerPublicProperties(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun reload(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun removeSpData(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        val key = jsonObject.optString(StringDecoder.decode(""))
        PrefsProvider.getStorage(
            GameBusinessGameProcessSdk.application,
            spName,
            StringDecoder.decode("")
        ).remove(key)
    }

    @JavascriptInterface
    override fun reportAnswer(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun resumeVideo(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun saveSpData(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        val key = jsonObject.optString(StringDecoder.decode(""))
        val value = jsonObject.optString(StringDecoder.decode(""))
        PrefsProvider.getStorage(
            GameBusinessGameProcessSdk.application,
            spName,
            StringDecoder.decode("")
        ).putString(key, value)
    }

    @JavascriptInterface
    override fun setH5Version(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun setUserAgeVideoType(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun setUserGenderVideoType(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    override fun setVideoQuestionListener(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun setVideoQuestionListener(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(
            StringDecoder.decode(""),
            params.toString(),
            SetVideoQuestionListenerCallback(callback)
        )
    }

    @JavascriptInterface
    override fun showAd(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun showAdView(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun showDaoliangPage(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun showNoNetworkDialog(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun showVideoView(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun spToPx(jsonObject: JSONObject): Int {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        val data = jsonObject.optInt(StringDecoder.decode(""))
        return ConvertUtils.sp2px(data.toFloat())
    }

    @JavascriptInterface
    override fun speedPassRecordFinish(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    override fun syncStageEnter(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun syncStageEnter(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(
            StringDecoder.decode(""),
            params.toString(),
            SyncStageEnterCallback(callback)
        )
    }

    override fun syncStageLeave(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun syncStageLeave(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(
            StringDecoder.decode(""),
            params.toString(),
            SyncStageLeaveCallback(callback)
        )
    }

    override fun syncTask(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun syncTask(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(StringDecoder.decode(""), params.toString(), SyncTaskCallback(callback))
    }

    override fun syncTaskBegin(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun syncTaskBegin(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(
            StringDecoder.decode(""),
            params.toString(),
            SyncTaskBeginCallback(callback)
        )
    }

    @JavascriptInterface
    override fun takeOverBackpressed(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun toast(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        val text = jsonObject.optString(StringDecoder.decode(""), "")
        if (text.isNotEmpty()) {
            ToastUtils.showShort(text)
        }
    }

    @JavascriptInterface
    override fun track(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun triggerBehavior(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun uploadGameAction(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        invokeSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun vibrator(jsonObject: JSONObject) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + jsonObject)
        val vibrator = context.getSystemService(StringDecoder.decode("")) as Vibrator

        val duration = jsonObject.optLong(StringDecoder.decode(""))
        if (duration <= 0) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The pattern {0, duration} starts at once and vibrates for duration ms, and repeat
            // index -1 plays it once. For example, 300 gives a single 300 ms pulse; devices below
            // API 26 use the older array overload.
            vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, duration), -1))
        } else {
            vibrator.vibrate(longArrayOf(0, duration), -1)
        }
    }

    override fun webScreenCheckUpload(jsonObject: JSONObject) {}

    override fun withdraw(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun withdraw(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(
            StringDecoder.decode(""),
            params.toString(),
            WithdrawCallback(callback)
        )
    }

    override fun withdrawAll(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun withdrawAll(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(
            StringDecoder.decode(""),
            params.toString(),
            WithdrawAllCallback(callback)
        )
    }

    override fun preloadAd(params: JSONObject, callback: JsCallback) {}

    @JavascriptInterface
    fun preloadAd(params: JSONObject, callback: JsCallbackHandler) {
        DebugLogHelper.instance.logInfo(logTag, StringDecoder.decode("") + params)
        invokeAsync(
            StringDecoder.decode(""),
            params.toString(),
            PreloadAdCallback(callback)
        )
    }

    // Stops listening for the remote service's death once it has died.
    private val deathRecipient = object : IBinder.DeathRecipient {
        // Logs the current gameId, then unlinks using the binder behind the stored proxy.
        // gameService and connected keep their values here.
        override fun binderDied() {
            DebugLogHelper.instance.logError(StringDecoder.decode("") + gameId)
            val binder = gameService?.asBinder()
            binder?.unlinkToDeath(this, 0)
        }
    }

    // Falls back to a failure result when no value comes back.
    class IsWechatBindCallback(val handler: JsCallbackHandler) : ResultCallback.Base() {
        /**
         * A non-null reply, even an empty string, is passed through unchanged.
         */
        override fun complete(retValue: String?) {
            if (retValue == null) {
                handler.complete(JSONObject().apply { put(StringDecoder.decode(""), false) }.toString())
            } else {
                handler.complete(retValue)
            }
        }

        override fun setProgressData(value: String?) {}
    }

    class GetHttpCallback(val handler: JsCallbackHandler) : ResultCallback.Base() {
        /**
         * Passes the reply through unchanged, null included, unlike IsWechatBindCallback.
         */
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        /**
         * Progress updates from the service are ignored here and in each wrapper below.
         */
        override fun setProgressData(value: String?) {}
    }

    class SyncStageEnterCallback(val handler: JsCallbackHandler) : ResultCallback.Base() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    class PostHttpCallback(val handler: JsCallbackHandler) : ResultCallback.Base() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    class SyncStageLeaveCallback(val handler: JsCallbackHandler) : ResultCallback.Base() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    class SyncTaskBeginCallback(val handler: JsCallbackHandler) : ResultCallback.Base() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    class SyncTaskCallback(val handler: JsCallbackHandler) : ResultCallback.Base() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    class WithdrawAllCallback(val handler: JsCallbackHandler) : ResultCallback.Base() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    class WithdrawCallback(val handler: JsCallbackHandler) : ResultCallback.Base() {
        override fun complete(retValue: String?) {
            handler.complete(retValue)
        }

        override fun setProgressData(value: String?) {}
    }

    /**
     * Declared inner so that it can reach the outer callback and invokeSyncVia. It acts only when
     * isScreenLikely is true.
     */
    inner class ScreenCheckCallback(private val jsonObject: JSONObject) : (Boolean, String, String) -> Unit {
        override fun invoke(isScreenLikely: Boolean, message: String, requestId: String) {
            if (isScreenLikely) {
                val contextInstance = callback.getContextInstance()
                if (contextInstance != null) {
                    // The component is looked up by the same context-instance string that
                    // registerGameIfNeeded logs; if none is registered, frameHost is null and both
                    // source fields fall back to empty strings.
                    val frameHost = ServiceLocator.getService<GameProcessComponent>(contextInstance.toString())
                    val reportData = JSONObject().apply {
                        put(StringDecoder.decode(""), jsonObject.optString(StringDecoder.decode(""), ""))
                        // A missing numeric field is reported as -1, the same default
                        // try2ScreenCheck uses.
                        put(StringDecoder.decode(""), jsonObject.optInt(StringDecoder.decode(""), -1))
                        put(StringDecoder.decode(""), true)
                        put(StringDecoder.decode(""), message)
                        put(StringDecoder.decode(""), frameHost?.getGameConfig()?.sourceId ?: "")
                        put(StringDecoder.decode(""), frameHost?.getGameConfig()?.sourceType ?: "")
                    }
                    EventReporter.report(
                        StringDecoder.decode(""),
                        reportData
                    )
                }
                // An empty requestId skips both the store mark and the service call; only the
                // report above is sent.
                if (requestId.isNotEmpty()) {
                    GameBusinessStore.markDefaultReadyTwo()
                    // Uses the outer instance explicitly, so the call goes to the bridge's
                    // invokeSync keyed by its gameId.
                    this@WebBridgeInterfaceImp.invokeSyncVia(
                        rawCallback = StringDecoder.decode(""),
                        responseBody = JSONObject().apply {
                            put(StringDecoder.decode(""), StringDecoder.decode(""))
                            put(StringDecoder.decode(""), requestId)
                        }.toString()
                    )
                }
            }
        }
    }

    /**
     * A private passthrough to invokeSync with named arguments, called from ScreenCheckCallback.
     */
    private fun invokeSyncVia(rawCallback: String, responseBody: String) {
        invokeSync(rawCallback, responseBody)
    }

    companion object {
        /**
         * Lets outside code start the private screen check on a given bridge instance; all of the
         * gating in try2ScreenCheck still applies.
         */
        fun handleScreenCheckOf(bridge: WebBridgeInterfaceImp, data: String) = bridge.try2ScreenCheck(data)
    }
}
