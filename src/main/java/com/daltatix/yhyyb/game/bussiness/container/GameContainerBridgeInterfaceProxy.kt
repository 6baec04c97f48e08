/*
 * Acts as the script-facing bridge for a hosted game: it resolves a game's configuration, builds a
 * game bridge object for it, and then answers the game's interface calls by forwarding them to
 * that bridge or to the host `callback`. `handleRequestResult` is the entry point. It either loads
 * directly through `loadGameDirect`, or calls `requestGameInfo`, which sends location and click
 * state to the server. On success that request leads to `loadGame`, either immediately for
 * logged-in users or after a speed-pass or reset-tips dialog. `loadGame` creates the bridge,
 * starts the `GameProxyController` download with a listener that relays progress to the host, and
 * starts memory monitoring. The shared mutable state is `bridge`, `currentGame`, `requesting` and
 * `gameStartTime`, and `release` tears all of it down at the end.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.annotation.MainThread
import com.daltatix.yhyyb.game.bussiness.activity.reset.GameResetTipsDialog
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeInterface
import com.daltatix.yhyyb.game.bussiness.container.bridge.OasasOutsideBridge
import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass1Dialog
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass4Dialog
import com.daltatix.yhyyb.game.bussiness.utils.MemoryMonitor
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.ConfigBundle
import com.talratra.guang.adsource.mediatomsource.DeviceIdProvider
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.GameJsBridge
import com.talratra.guang.adsource.mediatomsource.GameLaunchResult
import com.talratra.guang.adsource.mediatomsource.GameSessionTracker
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.PrefsProvider
import com.talratra.guang.adsource.mediatomsource.RedPacketError
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.talratra.guang.adsource.mediatomsource.RedBagStateManager
import com.talratra.guang.adsource.mediatomsource.ServiceLocator2
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.SyncTaskEndResult
import com.talratra.guang.adsource.mediatomsource.UserSession
import com.talratra.guang.adsource.mediatomsource.VideoAdRewardInfo
import com.talratra.guang.adsource.mediatomsource.WebRequestCall
import com.talratra.guang.adsource.mediatomsource.WindowHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 游戏JS桥接接口代理
 *
 */
class GameContainerBridgeInterfaceProxy(internal val callback: IBridgeCallback) : IBridgeInterface {

    /**
     * Runs the host UI calls that interface methods post. It already uses the Main dispatcher, so
     * the extra `Dispatchers.Main` in each launch changes nothing. `release` cancels it, and a
     * coroutine launched on a cancelled scope does not run its body, so calls that arrive after
     * release are dropped.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)
    /**
     * Kept as a separate scope that is handed to `MemoryMonitor`, so monitor work can be cancelled
     * apart from the UI jobs on `mainScope`.
     */
    private val monitorScope = CoroutineScope(Dispatchers.Main)

    /**
     * Stays null until `createBridge` runs. Every forwarding method uses `?.`, so calls that
     * arrive before a game loads are ignored and return their fallback: 0, false or an empty or
     * decoded string.
     */
    private var bridge: GameJsBridge? = null

    // 游戏代理控制器
    private val gameProxyControllerLazy = lazy { GameProxyController() }
    /**
     * Built lazily on first access. `release` also reads it to cancel the download, so it gets
     * built there if no game was ever loaded.
     */
    private val proxyController: GameProxyController by gameProxyControllerLazy

    // 内存监控
    private val memoryMonitorLazy = lazy {
        // The monitor runs in `monitorScope`. Warnings are logged as errors only while the host
        // activity is running, but snapshots are logged at info level in every case.
        MemoryMonitor(monitorScope).apply {
            setCallback(object : MemoryMonitor.MemoryWarningCallback {
                override fun onMemoryWarning(warningMessage: String) {
                    if (!this@GameContainerBridgeInterfaceProxy.callback.isActivityRunning()) {
                        return
                    }
                    Log.e(TAG, warningMessage)
                }

                override fun onMemorySnapshot(message: String) {
                    Log.i(TAG, message)
                }
            })
        }
    }
    /**
     * Also lazy. `release` calls `stopMonitoring` through this delegate, which creates the monitor
     * if monitoring was never started.
     */
    private val memoryMonitor: MemoryMonitor by memoryMonitorLazy

    // 回调接口
    private val currentActivity: Activity? get() = callback.getActivityInstance()
    private val currentContext: Context? get() = callback.getContextInstance()

    // ========== 统一的加载逻辑 ==========
    internal fun loadGame(gameConfig: GameConfig, sourceConfig: GameConfig.SourceConfig) {
        // Stores the source id before the bridge exists, so the value is already in place when the
        // bridge is constructed and resumed below.
        InterstitialHolder.putString(StringDecoder.decode(""), gameConfig.sourceId)

        currentContext?.also {
            // The service is looked up by the context's string form. `createBridge` and the
            // `ServiceLocator` lookups use the same form of key. If the context is null, this
            // block is skipped and no VIP info is assigned.
            val scopeState: RedBagStateManager? = ServiceLocator2.resolveScopeService("$it")
            scopeState?.assignState(gameConfig.getVipInfo())
        }

        // The bridge is created before the host hears of success, so interface calls the host
        // triggers from `onRequestGameSuccess` already reach a live bridge.
        createBridge(gameConfig)
        callback.onRequestGameSuccess(gameConfig)

        // 请求游戏成功
        proxyController.requestGameSuccess(gameConfig, object : GameProxyController.DownloadListener {
            override fun onUpdateNeeded(needUpdate: Boolean) {
                if (!callback.isActivityRunning()) {
                    return
                }
                currentGame?.let { callback.onLoadingBegin(it, needUpdate) }
            }

            override fun onDownloadOfflinePackageProgress(progress: Float) {
                if (!callback.isActivityRunning()) {
                    return
                }
                callback.onDownloadOfflinePackageProgress(progress)
            }

            override fun onCreateWebRequestCall(call: WebRequestCall?) {
                if (!callback.isActivityRunning()) {
                    return
                }
                callback.onCreateWebRequestCall(call)
            }

            override fun onFinished() {
                if (!callback.isActivityRunning()) {
                    return
                }
                currentGame?.let { callback.onLoadGame(it) }
            }
        })

        GameAdApi.reportLog(sourceConfig.icon)
        // Starts monitoring on every `loadGame` call. `release` is the only place that stops it.
        memoryMonitor.startMonitoring(600000L)
    }

    // ========== 直接加载路径 ==========
    private fun loadGameDirect(gameConfig: GameConfig) {
        // Cleared before the running check, so an early return still leaves the request flag
        // reset. This path skips the server request, the dialogs, the proxy-controller download
        // and memory monitoring.
        requesting = false
        if (!callback.isActivityRunning()) {
            return
        }
        currentGame = gameConfig
        InterstitialHolder.putString(StringDecoder.decode(""), gameConfig.sourceId)
        createBridge(gameConfig)
        callback.onRequestGameSuccess(gameConfig)
    }

    // ========== 广告检查路径 ==========
    private fun showSpeedPassDialog(gameConfig: GameConfig, sourceConfig: GameConfig.SourceConfig) {
        val context = currentContext
        // Order of choice: with a context, `state == 1` and a non-null task, the first dialog is
        // shown. Otherwise, when `priority == 1`, the per-source storage is cleared. Then a
        // non-null `speedPass` and a context show the fourth dialog, and the game loads directly
        // when neither applies. Example: `state = 0`, `priority = 1`, `speedPass = null` clears
        // storage and loads at once.
        when {
            context != null && sourceConfig.adParams.state == 1 && sourceConfig.adParams.task != null -> {
                GameSpeedPass1Dialog.show(context, gameConfig, sourceConfig.adParams, object : DialogCallback {
                    // Only confirm leads to `loadGame`. Cancel and dismiss do nothing, so the game
                    // stays unloaded and the host is not told.
                    override fun onConfirm() {
                        loadGame(gameConfig, sourceConfig)
                    }
                    override fun onCancel() {}
                    override fun onDismiss() {}
                })
            }
            else -> {
                if (sourceConfig.adParams.priority == 1) {
                    KeyValueStore.debug(StringDecoder.decode(""))
                    val prefs = PrefsProvider.getStorage(GameBusinessSdk.application, gameConfig.sourceId, StringDecoder.decode(""))
                    prefs.clear()
                }
                if (context != null && sourceConfig.adParams.speedPass != null) {
                    GameSpeedPass4Dialog.showDialog(context, gameConfig, sourceConfig.adParams.speedPass, object : DialogCallback {
                        override fun onConfirm() {
                            loadGame(gameConfig, sourceConfig)
                        }
                        override fun onDismiss() {}
                    })
                } else {
                    // 直接加载
                    loadGame(gameConfig, sourceConfig)
                }
            }
        }
    }

    /**
     * A pinned source with a context first shows the reset-tips dialog. On confirm, the tracker
     * receives the game and then `loadGame` runs. Otherwise the game loads at once.
     */
    private fun checkResetTips(gameConfig: GameConfig, sourceConfig: GameConfig.SourceConfig) {
        // The tracker is looked up before the context is copied, using the same string-keyed
        // lookup that `requestGameInfo` uses. A null tracker just skips tracking and updating.
        val serviceAd2: GameSessionTracker? = ServiceLocator.getService("$currentContext")

        val context = currentContext
        if (context != null && sourceConfig.isPinned) {
            serviceAd2?.track(StringDecoder.decode(""))
            GameResetTipsDialog.show(context, object : GameResetTipsDialog.ConfirmDialogListener {
                override fun onConfirm() {
                    serviceAd2?.updateGame(gameConfig)
                    loadGame(gameConfig, sourceConfig)
                }
            })
        } else {
            // 直接加载
            loadGame(gameConfig, sourceConfig)
        }
    }

    // ============ 游戏桥接创建 ============
    private fun createBridge(gameConfig: GameConfig) {
        // String form of the current context. Kotlin string templates render a null context as
        // "null", so the key is never null.
        val instanceKey = "$currentContext"
        // 判断游戏版本
        val sourceConfig = gameConfig.config
        // A missing config, or one that is not `isVersionOne`, takes the factory path. Both
        // branches install listeners that behave the same: each forwards a sync-task or reward
        // event to the host only while its activity is running.
        bridge = if (sourceConfig != null && sourceConfig.isVersionOne) {
            OasasOutsideBridge(gameConfig, instanceKey, object : OutsideGameBridge.OutsideGameListener {
                override fun onSyncTaskBegin(errorData: RedPacketError) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    callback.onSyncTaskBegin(errorData)
                }

                override fun onSyncTaskEnd(result: SyncTaskEndResult) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    callback.onSyncTaskEnd(result)
                }

                override fun onSyncTaskSuccess(data: ConfigBundle) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    callback.onSyncTaskSuccess(data)
                }

                override fun onVideoAdGetReward(reward: VideoAdRewardInfo) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    callback.onVideoAdGetReward(reward)
                }
            })
        } else {
            OutsideGameBridge.createBridge(gameConfig, instanceKey, object : OutsideGameBridge.OutsideGameListener {
                override fun onSyncTaskBegin(errorData: RedPacketError) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    callback.onSyncTaskBegin(errorData)
                }

                override fun onSyncTaskEnd(result: SyncTaskEndResult) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    callback.onSyncTaskEnd(result)
                }

                override fun onSyncTaskSuccess(data: ConfigBundle) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    callback.onSyncTaskSuccess(data)
                }

                override fun onVideoAdGetReward(reward: VideoAdRewardInfo) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    callback.onVideoAdGetReward(reward)
                }
            })
        }

        // Logs the chosen bridge together with its instance key for debugging.
        KeyValueStore.debug(StringDecoder.decode("") + bridge + StringDecoder.decode("") + instanceKey)

        // Resumed right after creation, so a new bridge is active before the host's success
        // callback runs.
        bridge?.resume()
    }

    /**
     * Set by `loadGameDirect` and by a successful `requestGameInfo`. A non-null value makes
     * `handleRequestResult` refuse further requests. It also supplies the source id and type for
     * reports and `getPheadString`.
     */
    var currentGame: GameConfig? = null

    /**
     * True from the start of `requestGameInfo` until its result arrives. `handleRequestResult`
     * uses it to reject overlapping requests.
     */
    private var requesting = false

    /**
     * Zero means no start has been recorded, and then `reportPlayDuration` reports nothing.
     */
    private var gameStartTime = 0L

    fun markStartTime() {
        gameStartTime = System.currentTimeMillis()
    }

    private fun reportPlayDuration() {
        // Example: a start at 1,000,000 ms and an end at 1,150,000 ms give a `playTime` of 150,000
        // ms and a `convertTime` of 2.5 minutes. `gameStartTime` is not reset here, so a later
        // call measures from the same start.
        if (gameStartTime <= 0) return

        val startTime = gameStartTime
        val endTime = System.currentTimeMillis()
        val playTime = endTime - startTime
        val convertTime = playTime / 60000.0f

        // 上报具体的停留时长了
        val jsonObject = JSONObject()
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))
        jsonObject.put(StringDecoder.decode(""), convertTime)
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))
        // Source id and type fall back to empty strings when no game was recorded.
        jsonObject.put(StringDecoder.decode(""), currentGame?.sourceId ?: "")
        jsonObject.put(StringDecoder.decode(""), currentGame?.sourceType ?: "")
        EventReporter.report(StringDecoder.decode(""), jsonObject)
    }

    // ============ 网络请求 ============
    private fun requestGameInfo(gameConfig: GameConfig) {
        // Set before any work, so a second `handleRequestResult` arriving while this request is in
        // flight is rejected.
        requesting = true

        val cv = DeviceIdProvider
        val latitude = cv.getLatitude()
        val longitude = cv.getLongitude()

        val sp = PrefsProvider.getStorage(GameBusinessSdk.application, gameConfig.sourceId, StringDecoder.decode(""))
        // Counts as clicked when the per-source storage holds at least one entry.
        val hasClicked = sp.count() > 0

        GameAdApi.submitLocation(
            gameConfig.sourceId,
            latitude,
            longitude,
            hasClicked,
            object : GameAdApi.Callback2<GameConfig.SourceConfig> {
                override fun onResult(success: Boolean, config: GameConfig.SourceConfig?, errorCode: String?, errorMsg: String?) {
                    // Cleared before the running check, so the flag resets even when the host has
                    // already gone away.
                    requesting = false
                    if (!callback.isActivityRunning()) {
                        return
                    }

                    // Success needs both the flag and a non-null config. The config is stored in
                    // `gameConfig`, and `currentGame` is set before any branch, so the download
                    // listener in `loadGame` can see the game.
                    if (success && config != null) {
                        gameConfig.config = config
                        currentGame = gameConfig

                        val serviceAd2: GameSessionTracker? = ServiceLocator.getService("$currentContext")
                        serviceAd2?.updateGame(gameConfig)

                        val adController: UserSession? = GameBusinessSdk.getAdController()
                        // A logged-in user loads right away. Otherwise a hidden config goes
                        // through the speed-pass dialogs, and the rest go through the reset-tips
                        // check.
                        if (adController?.isLoggedIn() == true) {
                            loadGame(gameConfig, config)
                        } else {
                            if (config.isHidden) {
                                showSpeedPassDialog(gameConfig, config)
                            } else {
                                checkResetTips(gameConfig, config)
                            }
                        }
                    } else {
                        KeyValueStore.logGame(StringDecoder.decode("") + errorMsg, gameConfig.sourceId, gameConfig.sourceType)
                        // Null error details reach the host as empty strings.
                        callback.onRequestGameFailed(errorCode ?: "", errorMsg ?: "")
                    }
                }
            }
        )
    }

    fun showErrorView() {
        // Checks both that an activity exists and that it is running before asking the host to
        // show the error view. `hideErrorView` below applies the same guard.
        mainScope.launch(Dispatchers.Main) {
            if (currentActivity == null) {
                return@launch
            }
            if (!callback.isActivityRunning()) {
                return@launch
            }
            callback.showErrorViewFromGP()
        }
    }

    fun hideErrorView() {
        mainScope.launch(Dispatchers.Main) {
            if (currentActivity == null) {
                return@launch
            }
            if (!callback.isActivityRunning()) {
                return@launch
            }
            callback.hideErrorViewFromGP()
        }
    }

    fun startGameLoading() {
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            callback.startLoadGame()
        }
    }

    override fun backupUserData(jsonObject: JSONObject) {
        // Forwards to the bridge's `init`. Like the simple forwarders that follow, it does nothing
        // until `createBridge` has run.
        bridge?.init(jsonObject)
    }

    override fun bindAliPay(params: JSONObject, ev: JsCallback) {
        bridge?.respondError(params, ev)
    }

    override fun bindWechat(params: JSONObject, ev: JsCallback) {
        bridge?.checkUpdate(params, ev)
    }

    override fun canFreeBannerAd(params: JSONObject, ev: JsCallback) {
        bridge?.handleEvent(params, ev)
    }

    override fun canFreeInsertAd(params: JSONObject, ev: JsCallback) {
        bridge?.handleMessage(params, ev)
    }

    override fun canFreeVideoAd(params: JSONObject, ev: JsCallback) {
        bridge?.handleCallback(params, ev)
    }

    override fun checkAntiAddictionPage(params: JSONObject, ev: JsCallback) {
        // Answers the script itself without asking the bridge, always returning 0 under the
        // decoded key.
        val result = JSONObject()
        result.put(StringDecoder.decode(""), 0)
        ev.callback(result)
    }

    override fun clearSpData(jsonObject: JSONObject) {
        bridge?.clearStorage(jsonObject)
    }

    override fun configPush(jsonObject: JSONObject) {}

    override fun copyToClipboard(jsonObject: JSONObject) {
        bridge?.copyToClipboard(jsonObject)
    }

    override fun displayVideoAd(params: JSONObject, ev: JsCallback) {
        // The activity is captured once, so the bridge receives the same instance that passed the
        // null check.
        val activity = currentActivity ?: return
        if (!callback.isActivityRunning()) {
            return
        }
        bridge?.displayVideoAd(activity, params, ev)
    }

    override fun dpToPx(jsonObject: JSONObject): Int {
        // 0 when there is no bridge or the bridge returns null.
        return bridge?.dpToPx(jsonObject) ?: 0
    }

    override fun downloadApp(params: JSONObject, ev: JsCallback) {
    }

    override fun downloadFile(params: JSONObject, ev: JsCallback) {
    }

    override fun exitPage(jsonObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            callback.exitPage()
        }
    }

    override fun finishGameLaunch(jsonObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            // The no-argument host call comes first, then the result overload, then the bridge's
            // `onStart`. Unlike most UI posts, this one does not check whether the activity is
            // running.
            callback.finishGameLaunch()
            // org.json `isNull` is true for a missing key or an explicit JSON null. Both keys must
            // be present and non-null to build a specific result; otherwise `Default` is used.
            val errorData = if (!jsonObject.isNull(StringDecoder.decode("")) && !jsonObject.isNull(StringDecoder.decode(""))) {
                val errorCode = jsonObject.optString(StringDecoder.decode(""), "")
                val errorMsg = jsonObject.optString(StringDecoder.decode(""), "")
                GameLaunchResult.create(errorCode, errorMsg)
            } else {
                GameLaunchResult.Default
            }
            callback.finishGameLaunch(errorData)
            bridge?.onStart()
        }
    }

    override fun gameDetailInfo(jsonObject: JSONObject): String {
        // Falls back to a decoded string instead of an empty one when there is no bridge.
        return bridge?.getAppInfo(jsonObject) ?: StringDecoder.decode("")
    }

    override fun getAchievementTask(params: JSONObject, ev: JsCallback) {
        bridge?.handleAction(params, ev)
    }

    override fun getClipboardText(jsonObject: JSONObject): String {
        return bridge?.getClipboardText(jsonObject) ?: ""
    }

    override fun getCommonFilter(params: JSONObject, ev: JsCallback) {
        bridge?.handleRequest(params, ev)
    }

    override fun getCourtyardBuildInfo(params: JSONObject, ev: JsCallback) {
        bridge?.handleQuery(params, ev)
    }

    override fun getCpBallAction(params: JSONObject, ev: JsCallback) {
        bridge?.handleAdStatus(params, ev)
    }

    override fun getCpBallIndex(params: JSONObject, ev: JsCallback) {
        bridge?.handleVideoStatus(params, ev)
    }

    override fun getDailyTask(params: JSONObject, ev: JsCallback) {
        bridge?.handleInputStatus(params, ev)
    }

    override fun getDeviceId(jsonObject: JSONObject): String {
        return bridge?.getDeviceId() ?: ""
    }

    override fun getGameHomeInfo(params: JSONObject, ev: JsCallback) {
        bridge?.handleSettings(params, ev)
    }

    override fun getHost(jsonObject: JSONObject): String {
        return bridge?.getPageUrl(jsonObject) ?: ""
    }

    override fun getHttp(params: JSONObject, ev: JsCallback) {
        bridge?.requestAd(params, ev)
    }

    override fun getIngotWithdrawHomeInfo(params: JSONObject, ev: JsCallback) {
        bridge?.showBanner(params, ev)
    }

    override fun getLotteryWithdrawInfo(params: JSONObject, ev: JsCallback) {
        bridge?.loadRewardAd(params, ev)
    }

    override fun getNetworkState(jsonObject: JSONObject): String {
        return bridge?.getNetworkType() ?: ""
    }

    override fun getNotchHeight(jsonObject: JSONObject): Int {
        // Returns 0 without asking the bridge when there is no activity.
        val act = currentActivity ?: return 0
        return bridge?.getStatusBarHeightFor(act) ?: 0
    }

    override fun getPheadString(jsonObject: JSONObject): String {
        // Without a current game, the bridge is not asked and the decoded fallback is returned.
        // Otherwise the bridge receives the source id as the key.
        val gameConfig = currentGame ?: return StringDecoder.decode("")
        val gameKey = gameConfig.sourceId
        return bridge?.invokeMethod(gameKey, jsonObject) ?: StringDecoder.decode("")
    }

    override fun getProductConfig(params: JSONObject, ev: JsCallback) {
        bridge?.loadNativeAd(params, ev)
    }

    override fun getReward(params: JSONObject, ev: JsCallback) {
        bridge?.loadSplashAd(params, ev)
    }

    override fun getScreenResolution(jsonObject: JSONObject): String {
        // Needs the host's root view to measure. Without it, the decoded fallback is returned.
        val rootView = callback.getRootView() ?: return StringDecoder.decode("")
        return bridge?.getScreenSize(rootView) ?: StringDecoder.decode("")
    }

    override fun getSpData(jsonObject: JSONObject): String {
        return bridge?.getStorageItem(jsonObject) ?: ""
    }

    override fun getStatusBarHeight(jsonObject: JSONObject): Int {
        return bridge?.getStatusBarHeight() ?: 0
    }

    override fun getSystemConfig(params: JSONObject, ev: JsCallback) {
        bridge?.preloadAd(params, ev)
    }

    override fun getUserCoin(params: JSONObject, ev: JsCallback) {
        bridge?.getUserInfo(params, ev)
    }

    override fun getUserInfo(params: JSONObject, ev: JsCallback) {
        bridge?.pay(params, ev)
    }

    override fun getWithdrawHomeInfo(params: JSONObject, ev: JsCallback) {
        bridge?.handleRewardRequest(params, ev)
    }

    override fun getWithdrawRecord(params: JSONObject, ev: JsCallback) {
        bridge?.loadVideoAd(params, ev)
    }

    override fun handleEvent(params: JSONObject, ev: JsCallback) {}

    override fun hideAdView(jsonObject: JSONObject) {
        bridge?.quitApp(jsonObject)
    }

    override fun hideVideoView(jsonObject: JSONObject) {
        // Posted to the main scope with no running check, like the other video controls below.
        mainScope.launch(Dispatchers.Main) { callback.hideVideoView() }
    }

    override fun ingotWithdraw(params: JSONObject, ev: JsCallback) {
        bridge?.playVideo(params, ev)
    }

    override fun isAdShield(jsonObject: JSONObject): Boolean {
        return bridge?.supportsBack() ?: false
    }

    override fun isAliPayBind(params: JSONObject, ev: JsCallback) {
        bridge?.respondFalse(params, ev)
    }

    override fun isAliPayInstall(jsonObject: JSONObject): Boolean {
        return bridge?.supportsRefresh() ?: false
    }

    override fun isDebug(jsonObject: JSONObject): Boolean {
        return bridge?.isSdkReady() ?: false
    }

    override fun isPrivacyAgree(jsonObject: JSONObject): Boolean {
        return bridge?.isAdReady(jsonObject) ?: false
    }

    override fun isTest(jsonObject: JSONObject): Boolean {
        return bridge?.isSdkEnabled() ?: false
    }

    override fun isWechatBind(params: JSONObject, ev: JsCallback) {
        bridge?.showFeedAd(params, ev)
    }

    override fun isWechatInstall(jsonObject: JSONObject): Boolean {
        return bridge?.isInstalled() ?: false
    }

    @MainThread
    fun release() {
        // Reported first, while `currentGame` still identifies the game for the duration event.
        reportPlayDuration()

        val game = currentGame
        if (game != null) {
            KeyValueStore.logGame(
                StringDecoder.decode(""),
                game.sourceId,
                game.sourceType
            )
        }

        // The bridge is destroyed and the download cancelled before the monitor stops.
        // `monitorScope` is cancelled only after `stopMonitoring`, and `mainScope` last, which
        // drops any host UI calls still pending.
        bridge?.destroy()
        proxyController.cancelDownload()
        memoryMonitor.stopMonitoring()
        monitorScope.cancel()
        mainScope.cancel()
    }

    override fun launchFeedbackPage(jsonObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            // Opens the feedback page with an empty second argument. The three launchers below
            // follow the same pattern for their own pages.
            currentContext?.let { WanUtil.openFeedbackPage(it, "") }
        }
    }

    override fun launchH5Page(jsonObject: JSONObject) {
    }

    override fun launchPrivacyPolicy(jsonObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            currentContext?.let { WanUtil.openPrivacyPage(it, "") }
        }
    }

    override fun launchSdkSettingPage(jsonObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            currentContext?.let { WanUtil.openSettingsPage(it, "") }
        }
    }

    override fun launchUserProtocol(jsonObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            currentContext?.let { WanUtil.openAgreementPage(it, "") }
        }
    }

    override fun loadAd(params: JSONObject, ev: JsCallback) {
        val activity = currentActivity ?: return
        if (!callback.isActivityRunning()) {
            return
        }
        bridge?.openPage(activity, params, ev)
    }

    override fun loadAdView(params: JSONObject, ev: JsCallback) {
        val activity = currentActivity ?: return
        // Needs the host's feed-ad container as well as an activity. Missing either one makes the
        // call return without reaching the bridge.
        val container = callback.getFeedAdContainer() ?: return

        if (!callback.isActivityRunning()) {
            return
        }
        bridge?.showInContainer(activity, container, params, ev)
    }

    override fun loadBidAd(params: JSONObject, ev: JsCallback) {
    }

    override fun logcat(jsonObject: JSONObject) {
        bridge?.saveSetting(jsonObject)
    }

    override fun logout(jsonObject: JSONObject) {
    }

    override fun modifyUserCoin(params: JSONObject, ev: JsCallback) {
        bridge?.dispatchResult(params, ev)
    }

    fun monitorNoop() {}

    override fun onGameBegin(jsonObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) { callback.gameBegin() }
    }

    override fun openWanzhuanWithdraw(jsonObject: JSONObject) {
        bridge?.onRelease()
    }

    override fun pauseVideo(paramJSONObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) { callback.pauseVideo() }
    }

    override fun playLastVideo(paramJSONObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) { callback.playLastVideo() }
    }

    override fun playNextVideo(paramJSONObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) { callback.playNextVideo() }
    }

    override fun postHttp(params: JSONObject, ev: JsCallback) {
        bridge?.handleBannerStatus(params, ev)
    }

    override fun preloadAd(paramJSONObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            // This one-argument overload asks the bridge for its video dialog. The two-argument
            // overload below also passes the script callback to `showDialog`. Both run on the main
            // scope and need a running activity.
            val activity = currentActivity ?: return@launch
            if (!callback.isActivityRunning()) {
                return@launch
            }
            bridge?.showVideoDialog(activity, paramJSONObject)
        }
    }

    override fun preloadBidAd(jsonObject: JSONObject) {
    }

    override fun preloadAd(paramJSONObject: JSONObject, paramJsCallback: JsCallback) {
        mainScope.launch(Dispatchers.Main) {
            val act = currentActivity
            if (act != null) {
                if (callback.isActivityRunning()) {
                    bridge?.showDialog(act, paramJSONObject, paramJsCallback)
                }
            }
        }
    }

    override fun queryBackupData(params: JSONObject, ev: JsCallback) {
        bridge?.handleShare(params, ev)
    }

    override fun registerPublicProperties(jsonObject: JSONObject) {
        bridge?.handleNotify(jsonObject)
    }

    override fun reload(jsonObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) { callback.reload() }
    }

    override fun removeSpData(jsonObject: JSONObject) {
        bridge?.removeStorageItem(jsonObject)
    }

    override fun reportAnswer(jsonObject: JSONObject) {
        // The fully qualified name targets the package-level `reportAnswer` function, which takes
        // this proxy and the JSON, rather than this one-argument override.
        mainScope.launch(Dispatchers.Main) { com.daltatix.yhyyb.game.bussiness.container.reportAnswer(this@GameContainerBridgeInterfaceProxy, jsonObject) }
    }

    override fun resumeVideo(paramJSONObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) { callback.resumeVideo() }
    }

    override fun saveSpData(jsonObject: JSONObject) {
        bridge?.saveStorageItem(jsonObject)
    }

    override fun setH5Version(jsonObject: JSONObject) {
        bridge?.onCustomEvent(jsonObject)
    }

    override fun setUserAgeVideoType(jsonObject: JSONObject) {
        // org.json `optString` returns an empty string for a missing key. The value reaches the
        // host directly, not through the main scope, and without a running check. The gender
        // setter below behaves the same way.
        val rawType = jsonObject.optString(StringDecoder.decode(""))
        callback.setUserAgeVideoType(rawType)
    }

    override fun setUserGenderVideoType(jsonObject: JSONObject) {
        val raw = jsonObject.optString(StringDecoder.decode(""))
        callback.setUserGenderVideoType(raw)
    }

    override fun setVideoQuestionListener(params: JSONObject, ev: JsCallback) {
        // Ignores `params` and hands the script callback to the host, which keeps it for later
        // answers.
        callback.setVideoQuestionListener(ev)
    }

    override fun showAd(jsonObject: JSONObject) {
        bridge?.reportEvent(jsonObject)
    }

    override fun showAdView(jsonObject: JSONObject) {
        bridge?.hideBanner(jsonObject)
    }

    override fun showDaoliangPage(jsonObject: JSONObject) {}

    override fun showNoNetworkDialog(paramJSONObject: JSONObject) {}

    override fun showVideoView(paramJSONObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) { callback.showVideoView() }
    }

    override fun spToPx(jsonObject: JSONObject): Int {
        return bridge?.spToPx(jsonObject) ?: 0
    }

    override fun speedPassRecordFinish(paramJSONObject: JSONObject) {
        // `mainScope` already uses the Main dispatcher, so this launch runs on the main thread
        // like the others.
        mainScope.launch {
            if (currentActivity == null) return@launch
            if (!callback.isActivityRunning()) return@launch

            callback.onSpeedPassRecordFinish()
        }
    }

    override fun syncStageEnter(params: JSONObject, ev: JsCallback) {
        bridge?.showRewardAd(params, ev)
    }

    override fun syncStageLeave(params: JSONObject, ev: JsCallback) {
        bridge?.showInterstitial(params, ev)
    }

    override fun syncTask(params: JSONObject, ev: JsCallback) {
        bridge?.requestPermission(params, ev)
    }

    override fun syncTaskBegin(params: JSONObject, ev: JsCallback) {
        bridge?.showNativeAd(params, ev)
    }

    fun startBridge() {
        // Host lifecycle hook that forwards to the bridge's `onStart`. `resumeBridge` and
        // `suspendBridge` below forward to `onStop` and `onBackPressed` respectively.
        bridge?.onStart()
    }

    override fun takeOverBackpressed(jsonObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch
            // `optBoolean` yields false when the key is missing or cannot be read as a boolean.
            val flag = jsonObject.optBoolean(StringDecoder.decode(""), false)
            callback.takeOverBackPressed(flag)
        }
    }

    override fun toast(jsonObject: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            bridge?.showToast(jsonObject)
        }
    }

    override fun track(jsonObject: JSONObject) {
        bridge?.closeAd(jsonObject)
    }

    override fun triggerBehavior(jsonObject: JSONObject) {
    }

    fun resumeBridge() {
        bridge?.onStop()
    }

    override fun uploadGameAction(jsonObject: JSONObject) {
        bridge?.startGame(jsonObject)
    }

    fun suspendBridge() {
        bridge?.onBackPressed()
    }

    override fun vibrator(jsonObject: JSONObject) {
        // Needs a context to hand to the bridge, and without one the call is ignored.
        val context = currentContext ?: return
        bridge?.vibrate(context, jsonObject)
    }

    override fun webScreenCheckUpload(jsonObject: JSONObject) {
        bridge?.uploadScreenCheck(jsonObject)
    }

    override fun withdraw(params: JSONObject, ev: JsCallback) {
        bridge?.showFullScreenAd(params, ev)
    }

    override fun withdrawAll(params: JSONObject, ev: JsCallback) {
        bridge?.login(params, ev)
    }

    fun handleRequestResult(requestType: String, gameConfig: GameConfig) {
        // 正在请求或已有游戏时不再处理
        if (requesting || currentGame != null) {
            KeyValueStore.warn(StringDecoder.decode(""))
            return
        }
        // An empty source id is reported as a failure, but only while the activity is running.
        // Either way, nothing loads.
        if (gameConfig.sourceId.isEmpty()) {
            if (!callback.isActivityRunning()) {
                return
            }
            callback.onRequestGameFailed(StringDecoder.decode(""), StringDecoder.decode(""))
            return
        }
        KeyValueStore.logGame(StringDecoder.decode("") + requestType, gameConfig.sourceId, gameConfig.sourceType)

        // 按请求类型分发：直接加载或先请求游戏信息
        when (requestType) {
            StringDecoder.decode("") -> {
                loadGameDirect(gameConfig)
            }

            StringDecoder.decode(""), StringDecoder.decode("") -> {
                requestGameInfo(gameConfig)
            }

            else -> {
                KeyValueStore.debug(StringDecoder.decode("") + requestType)
            }
        }
    }

    companion object {
        /**
         * Log tag used by the memory monitor's warning and snapshot callbacks.
         */
        private const val TAG = "GameContainerBridgeInterfaceProxy"
    }
}
