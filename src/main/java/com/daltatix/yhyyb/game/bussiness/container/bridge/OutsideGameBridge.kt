/*
 * Connects a game's JS layer to ad display, sync-task requests and per-source revenue bookkeeping.
 * createBridge picks a concrete subclass from the ad controller's state and the config flags.
 * Subclasses supply isFreeModeActive and may change the auto-play and VIP-cover flags. Event,
 * message, callback and video requests are relaunched on coroutineScope, then either sent to the
 * open handle*Ad hooks in free mode or answered with a failure status. Interstitial and reward ads
 * go through a lazily built VideoAdSupport, banners through BannerAdDisplaySupport, and one-off
 * videos through a fresh OnceVideoAdSupport per call; their display callbacks add ecpm/1000 to a
 * stored float. onDestroy releases the ad helpers and cancels the scope.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.ad.feed.BannerAdDisplaySupport
import com.daltatix.yhyyb.game.bussiness.ad.video.VideoAdSupport
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.talratra.guang.adcore.global.AdSourceType
import com.talratra.guang.adsource.mediatomsource.AdCacheManager
import com.talratra.guang.adsource.mediatomsource.AdInfo
import com.talratra.guang.adsource.mediatomsource.AdListener
import com.talratra.guang.adsource.mediatomsource.AdReporter
import com.talratra.guang.adsource.mediatomsource.AdResult
import com.talratra.guang.adsource.mediatomsource.ClickReporter
import com.talratra.guang.adsource.mediatomsource.DeviceInfoUtils
import com.talratra.guang.adsource.mediatomsource.ConfigBundle
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.DefaultOutsideBridge
import com.talratra.guang.adsource.mediatomsource.ErrorDetail
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.FreeModeOutsideBridge
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.GameJsBridge
import com.talratra.guang.adsource.mediatomsource.LoadCallback
import com.talratra.guang.adsource.mediatomsource.AdFailure
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.GameLogger
import com.talratra.guang.adsource.mediatomsource.PrefsProvider
import com.talratra.guang.adsource.mediatomsource.RedPacketError
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.daltatix.yhyyb.game.bussiness.container.gameTimeStatisticianFor
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.SyncTaskEndResult
import com.talratra.guang.adsource.mediatomsource.VideoAdRewardInfo
import com.talratra.guang.adsource.mediatomsource.AkSignUtils
import com.talratra.guang.adsource.mediatomsource.AppDispatchers
import com.talratra.guang.convert.Convert
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Subclasses must implement isFreeModeActive. syncListener doubles as the option entry that
 * getOption returns.
 */
abstract class OutsideGameBridge(
    config: GameConfig,
    pageId: String,
    val syncListener: OutsideGameListener
) : GameJsBridge(config, pageId) {

    // ==================== 内部状态 ====================

    companion object {
        /**
         * This prefix is joined with sourceId to form the single preference key read by
         * getStoredRatio and written by accumulateRevenue, so both must build the key the same
         * way.
         */
        private val revenueKeyPrefix = StringDecoder.decode("")

        /**
         * The checks run in order and the first match wins, so a logged-in controller beats every
         * config flag. For example, isLoading true with isHidden true gives FreeModeOutsideBridge.
         * A null controller makes both controller flags false, and a null config.config falls
         * through to DefaultOutsideBridge.
         */
        fun createBridge(config: GameConfig, pageId: String, listener: OutsideGameListener): OutsideGameBridge {
            val controller = GameBusinessSdk.getAdController()
            val isLoading = controller?.isLoading() ?: false
            val isLoggedIn = controller?.isLoggedIn() ?: false
            return when {
                isLoggedIn -> OasasOutsideBridge(config, pageId, listener)
                isLoading -> FreeModeOutsideBridge(config, pageId, listener)
                config.config != null && config.config!!.isHidden -> SpeedPassOutsideBridge(config, pageId, listener)
                config.config != null && config.config!!.isVip -> EnhancedRedPacketOutsideBridge(config, pageId, listener)
                config.config != null && config.config!!.isSkippable -> RedPacketOutsideBridge(config, pageId, listener)
                else -> DefaultOutsideBridge(config, pageId, listener)
            }
        }
    }

    /**
     * Shared by VideoAdSupport, showDialog and showVideoDialog, and released in onDestroy.
     */
    val adLoader: AdCacheManager = AdCacheManager()
    /**
     * Built on the first openPage and reused afterwards. Until then reportEvent does nothing.
     */
    var videoAdSupport: VideoAdSupport? = null
    /**
     * Built on the first showInContainer and bound to that call's activity and container. Later
     * calls reuse it even if they pass a different container.
     */
    var bannerAdSupport: BannerAdDisplaySupport? = null
    /**
     * Cancelled in onDestroy, after which launches from the handle* methods no longer run.
     */
    val coroutineScope = CoroutineScope(AppDispatchers.scope)
    /**
     * Wall-clock time of the last interstitial bind, used by openPage's interval check. The
     * initial 0 makes the check pass on the first request.
     */
    private var lastVideoShowTime: Long = 0L
    /**
     * Stamped in onResume.
     */
    var lastResumeTime: Long = 0L

    /**
     * Looked up again on every access and may be null, which is why every log call uses the
     * safe-call operator.
     */
    val logger: GameLogger?
        get() = ServiceLocator.getService(pageId)

    override fun getOption(): GameJsBridge.OptionEntry = syncListener

    /**
     * Gate read inside the coroutines of handleEvent, handleMessage, handleCallback and
     * displayVideoAd.
     */
    protected abstract val isFreeModeActive: Boolean

    /**
     * Passed to OnceVideoAdSupport as shouldShowVideoTips.
     */
    protected open val isAutoPlayEnabled: Boolean = true

    /**
     * Returned from shouldShowVipCover by both the one-off and the shared video support.
     */
    protected open val isAdDisabled: Boolean = false

    /**
     * Reports one event with a status field. A message is attached only on failure, and the
     * default is an empty string.
     */
    private fun sendResult(success: Boolean, message: String? = "") {
        EventReporter.report(
            StringDecoder.decode(""), JSONObject().apply {
                put(
                    StringDecoder.decode(""),
                    StringDecoder.decode(if (success) "" else "")
                )
                if (!success) {
                    put(StringDecoder.decode(""), message)
                }
            })
    }

    override fun getPageUrl(jsonObject: JSONObject): String {
        return ""
    }

    override fun init(jsonObject: JSONObject) {
    }

    override fun checkUpdate(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun onRelease() {
    }

    override fun getUserInfo(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun login(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun pay(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun requestAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun handleAction(jsonObject: JSONObject, callback: JsCallback) {
    }

    @MainThread
    open fun handleVideoAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    @MainThread
    open fun handleBannerAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    @MainThread
    open fun handleInsertAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun showBanner(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun loadRewardAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun loadNativeAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun loadSplashAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun startGame(jsonObject: JSONObject) {
    }

    override fun preloadAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun showFullScreenAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun loadVideoAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun playVideo(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun showFeedAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun handleAdStatus(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun handleBannerStatus(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun handleVideoStatus(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun handleInputStatus(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun handleShare(jsonObject: JSONObject, callback: JsCallback) {
    }

    /**
     * Super runs first. The routing decision then runs in a coroutine, so the callback arrives
     * asynchronously. Outside free mode the answer is a false status rather than silence.
     */
    override fun handleEvent(jsonObject: JSONObject, callback: JsCallback) {
        super.handleEvent(jsonObject, callback)
        coroutineScope.launch {
            if (isFreeModeActive) {
                handleBannerAd(jsonObject, callback)
            } else {
                callbackWithStatus(false, callback)
            }
        }
    }

    /**
     * Same routing as handleEvent, but it goes to handleInsertAd.
     */
    override fun handleMessage(jsonObject: JSONObject, callback: JsCallback) {
        super.handleMessage(jsonObject, callback)
        coroutineScope.launch {
            if (isFreeModeActive) {
                handleInsertAd(jsonObject, callback)
            } else {
                callbackWithStatus(false, callback)
            }
        }
    }

    /**
     * Same routing as handleEvent, but it goes to handleVideoAd.
     */
    override fun handleCallback(jsonObject: JSONObject, callback: JsCallback) {
        super.handleCallback(jsonObject, callback)
        coroutineScope.launch {
            if (isFreeModeActive) {
                handleVideoAd(jsonObject, callback)
            } else {
                callbackWithStatus(false, callback)
            }
        }
    }

    override fun handleNotify(jsonObject: JSONObject) {
    }

    override fun handleSettings(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun handleRequest(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun handleQuery(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun handleRewardRequest(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun dispatchResult(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun onCustomEvent(jsonObject: JSONObject) {
    }

    /**
     * Builds a one-key JSON with the boolean and delivers it right away. RetryVideoCallback reads
     * the same key back.
     */
    fun callbackWithStatus(success: Boolean, callback: JsCallback) {
        val result = JSONObject()
        result.put(StringDecoder.decode(""), success)
        callback.callback(result)
    }

    /**
     * Availability means only that the controller is present. No other state is checked.
     */
    private fun isSyncAvailable() = GameBusinessSdk.getAdController() != null

    /**
     * Reports the start first. With no controller it answers 0 synchronously and emits a failure
     * event plus a failed result. Otherwise the answer comes later through SyncTaskCallback.
     */
    override fun requestPermission(jsonObject: JSONObject, callback: JsCallback) {
        EventReporter.reportEvent(StringDecoder.decode(""), config.sourceId, config.sourceType)
        if (!isSyncAvailable()) {
            val result = JSONObject()
            result.put(StringDecoder.decode(""), 0)
            callback.callback(result)
            EventReporter.reportEvent(StringDecoder.decode(""), config.sourceId, config.sourceType)
            sendResult(false, StringDecoder.decode(""))
            return
        }
        // The controller is fetched again here, so a controller cleared in between silently skips
        // the request.
        GameBusinessSdk.getAdController()?.requestSync(SyncTaskCallback(callback, this))
    }

    /**
     * In free mode handleVideoAd gets the first attempt. RetryVideoCallback falls back to
     * showVideoAd when that attempt reports anything but success, so one request can reach both
     * paths.
     */
    override fun displayVideoAd(activity: Activity, jsonObject: JSONObject, callback: JsCallback) {
        super.displayVideoAd(activity, jsonObject, callback)
        coroutineScope.launch {
            if (isFreeModeActive) {
                handleVideoAd(jsonObject, RetryVideoCallback(this@OutsideGameBridge, activity, jsonObject, callback))
            } else {
                showVideoAd(activity, jsonObject, callback)
            }
        }
    }

    /**
     * Creates a new OnceVideoAdSupport per call. The same field object is filled and sent at each
     * stage with a numeric stage code: 1 for ecpm reported, 6 for closed, 5 for play error, 2 for
     * load failure, 101 for timeout and 4 for info loaded. Keys put at earlier stages therefore
     * ride along in later callbacks. AdReporter.start runs before loading, and finish runs on the
     * error, timeout and info paths.
     */
    @MainThread
    private fun showVideoAd(activity: Activity, jsonObject: JSONObject, callback: JsCallback) {
        val adId = jsonObject.optString(StringDecoder.decode(""), "")
        // The translated id is used to load the ad. The raw id goes into field and the logs.
        val resolvedAdId = translateText(adId)
        logger?.debug(StringDecoder.decode("") + adId)
        val field = JSONObject()
        field.put(StringDecoder.decode(""), adId)

        // 10000 ms is the load timeout that triggers onLoadTimeout.
        val supportInstance = object : OnceVideoAdSupport(
            loadOverTime = 10000L,
            shouldShowVideoTips = isAutoPlayEnabled
        ){
            override fun shouldShowVipCover(): Boolean {
                return isAdDisabled
            }

            // Sends stage 1 with source, ecpm and expected ecpm, then destroys the ad. The destroy
            // happens after the callback, so the JS side has the data first.
            override fun reportEcpm(adSource: String, ecpm: Int, expectecpm: Double) {
                super.reportEcpm(adSource, ecpm, expectecpm)
                logger?.debug(StringDecoder.decode("") + adId + StringDecoder.decode(""))
                field.put(StringDecoder.decode(""), adSource)
                field.put(StringDecoder.decode(""), ecpm)
                field.put(StringDecoder.decode(""), expectecpm)
                field.put(StringDecoder.decode(""), 1)
                callback.callback(field)
                destroyAd(activity, adId)
            }

            override fun onAdLoaded2() {
            }

            // Only a non-null adInfo is reported through reportAdEvent, which subclasses may
            // override. A null one is only logged.
            override fun onAdFinished(adInfo: AdInfo?, rewardVerify: Boolean) {
                super.onAdFinished(adInfo, rewardVerify)
                if (adInfo == null) {
                    logger?.debug(StringDecoder.decode("") + adId + StringDecoder.decode(""))
                }else{
                    reportAdEvent(rewardVerify, adInfo)
                }
                logger?.debug(StringDecoder.decode("") + (adInfo?.getSource() ?: "") + StringDecoder.decode("") + adInfo)
            }

            // A real ad ends the current props scene and shows a toast when play was not
            // completed. The stage-6 callback with playCompleted fires even when adInfo is null.
            override fun onAdClosed(adInfo: AdInfo?, playCompleted: Boolean) {
                if (adInfo != null) {
                    getPropsSceneManager(pageId)?.endCurrentScene()
                    if (!playCompleted) {
                        ContextUtils.showToast(activity, StringDecoder.decode(""))
                    }
                }
                field.put(StringDecoder.decode(""), playCompleted)
                field.put(StringDecoder.decode(""), 6)
                callback.callback(field)
            }

            // The error message, or an empty string when absent, goes into field before stage 5 is
            // sent.
            override fun onAdPlayError(
                adInfo: AdFailure?,
                error: ErrorDetail?
            ) {
                super.onAdPlayError(adInfo, error)
                logger?.debug(StringDecoder.decode("") + adId + StringDecoder.decode("") + error?.code + ' ' + error?.message)
                AdReporter.finish()
                ContextUtils.showToast(activity, StringDecoder.decode(""))
                field.put(StringDecoder.decode(""), error?.message?:"")
                field.put(StringDecoder.decode(""), 5)
                callback.callback(field)
            }

            // A null error is stored as an empty string with stage 2.
            override fun onAdFailed2(error: String?) {
                logger?.debug(StringDecoder.decode("") + adId + StringDecoder.decode("") + (error ?: ""))
                AdReporter.finish()
                ContextUtils.showToast(activity, StringDecoder.decode(""))
                field.put(StringDecoder.decode(""), error ?: "")
                field.put(StringDecoder.decode(""), 2)
                callback.callback(field)
            }

            // Unlike the other failure paths, no error text is added. Only code 101 is set.
            override fun onLoadTimeout() {
                super.onLoadTimeout()
                logger?.debug(StringDecoder.decode("") + adId + StringDecoder.decode(""))
                AdReporter.finish()
                ContextUtils.showToast(activity, StringDecoder.decode(""))
                field.put(StringDecoder.decode(""), 101)
                callback.callback(field)
            }

            // The callback goes out before revenue is added and the alternate-store counter for
            // this source is incremented.
            override fun onAdInfoLoaded(adInfo: AdFailure) {
                KeyValueStore.instance.log(StringDecoder.decode("") + adId + StringDecoder.decode(""))
                AdReporter.finish()
                adInfo.extraInfo.let {
                    field.put(StringDecoder.decode(""), it)
                }
                field.put(StringDecoder.decode(""), 4)
                callback.callback(field)
                accumulateRevenue(adInfo)
                GameBusinessStore.incrementIntInAltStore(config.sourceId)
            }

        }

        AdReporter.start()
        supportInstance.loadAdView(activity, resolvedAdId, config.sourceId, config.sourceType)
    }

    /**
     * With both a queue and a support present, the ad is shown through the queue. Otherwise showAd
     * runs without one, and nothing happens if openPage has not yet created the support.
     */
    override fun reportEvent(jsonObject: JSONObject) {
        val params = resolveParams(jsonObject)
        val queue = getEventQueue()
        if (queue != null && videoAdSupport != null) {
            videoAdSupport!!.showAd(params, queue)
        } else {
            videoAdSupport?.showAd(params)
        }
    }

    /**
     * Forwards the resolved params to the banner support's showAd. Before showInContainer it is a
     * no-op.
     */
    override fun hideBanner(jsonObject: JSONObject) {
        val params = resolveParams(jsonObject)
        bannerAdSupport?.showAd(params)
    }

    /**
     * Open so subclasses can change what is reported. The base sends both the ad info and the
     * event detail for this source.
     */
    open fun reportAdEvent(rewardVerify: Boolean, adInfo: AdInfo) {
        GameAdApi.reportAdInfo(adInfo)
        GameAdApi.reportEventDetail(config.sourceId, adInfo)
    }

    /**
     * Builds the shared video support on first use, rejects interstitial requests inside the
     * configured interval, and otherwise hands loading to the support with the caller's callback.
     */
    override fun openPage(activity: Activity, jsonObject: JSONObject, callback: JsCallback) {
        if (videoAdSupport == null) {
            videoAdSupport = object : VideoAdSupport(activity, adLoader) {
                override fun onAdDismissed(
                    adInfo: AdInfo?,
                    rewardVerify: Boolean,
                    code: Int,
                    message: String,
                    extra: Int,
                    flag: Boolean?
                ) {
                    super.onAdDismissed(adInfo, rewardVerify, code, message, extra, flag)
                    if (adInfo == null) {
                        return
                    }
                    // A dismissed interstitial completes the pending queued event, while a
                    // dismissed reward video ends the props scene. Both are then reported.
                    if (adInfo.adType == AdSourceType.INTERACTION.type) {
                        getEventQueue()?.eventCompleted()
                    } else if (adInfo.adType == AdSourceType.REWARD_VIDEO.type) {
                        getPropsSceneManager(pageId)?.endCurrentScene()
                    }
                    reportAdEvent(rewardVerify, adInfo)
                }

                // Showing an interstitial also completes the queued event.
                override fun onAdShowing(adRecord: AdFailure?) {
                    super.onAdShowing(adRecord)
                    if (adRecord == null) {
                        return
                    }
                    if (adRecord.sourceType == AdSourceType.INTERACTION) {
                        getEventQueue()?.eventCompleted()
                    }
                }

                // Pauses game-time statistics, which onAdRewarded resumes, and adds revenue. A
                // reward video bumps the alternate counter. An interstitial bumps the main counter
                // and stamps lastVideoShowTime, which is the only place that feeds the interval
                // check.
                override fun bindAdSource(adRecord: AdFailure) {
                    gameTimeStatisticianFor(pageId)?.onAppPause()
                    accumulateRevenue(adRecord)
                    if (adRecord.sourceType == AdSourceType.REWARD_VIDEO) {
                        GameBusinessStore.incrementIntInAltStore(config.sourceId)
                    } else if (adRecord.sourceType == AdSourceType.INTERACTION) {
                        GameBusinessStore.incrementIntInStore(config.sourceId)
                        lastVideoShowTime = System.currentTimeMillis()
                    }
                }

                override fun shouldShowVipCover(): Boolean {
                    return isAdDisabled
                }

                // Label text pairs this ad's ecpm with the running per-source sum from
                // getStoredRatio.
                override fun formatEcpm(adRecord: AdFailure): String {
                    val storedRatio = getStoredRatio()
                    val ecpm = adRecord.ecpm
                    return StringDecoder.decode("") + ecpm + StringDecoder.decode("") + storedRatio
                }

                override fun onAdClick(adInfo: AdInfo?) {
                    super.onAdClick(adInfo)
                }

                // Resumes the game-time statistics paused in bindAdSource.
                override fun onAdRewarded(adInfo: AdInfo?, code: Int, message: String, extra: Int, flag: Boolean?) {
                    logger?.debug(StringDecoder.decode("") + (adInfo?.getSource() ?: "") + StringDecoder.decode("") + adInfo)
                    gameTimeStatisticianFor(pageId)?.onAppResume()
                }
            }
        }
        val params = resolveParams(jsonObject)
        // The interval is in seconds, and a missing or zero value disables the check. For example,
        // an interval of 30 with the last interstitial 10 s ago gives 10000 < 30000, so the
        // request is rejected with code 2 and its position id. Math.abs also rejects when the
        // stamp lies ahead of the current clock.
        val interval = config.config?.insertAdInterval ?: 0
        val adType = params.optString(StringDecoder.decode(""), "")
        // Reject the request while the configured interval since the last interstitial has not passed
        if (interval > 0 && adType == StringDecoder.decode("") &&
            Math.abs(lastVideoShowTime - System.currentTimeMillis()) < interval * 1000
        ) {
            logger?.debug(StringDecoder.decode("") + interval + "")
            val positionId = params.optString(StringDecoder.decode(""), "")
            val result = JSONObject()
            result.put(StringDecoder.decode(""), positionId)
            result.put(StringDecoder.decode(""), 2)
            callback.callback(result)
            return
        }
        // The safe call covers the case where the support was never built.
        videoAdSupport?.loadAd(params, config.sourceId, config.sourceType, callback)
    }

    /**
     * Builds the banner support on first use, then loads into it with the resolved params and the
     * caller's callback.
     */
    override fun showInContainer(
        activity: Activity,
        container: ViewGroup,
        jsonObject: JSONObject,
        callback: JsCallback
    ) {
        if (bannerAdSupport == null) {
            bannerAdSupport = object : BannerAdDisplaySupport(activity, container) {

                override fun onAdDismissed() {
                }

                // Same label format as formatEcpm: banner ecpm plus the stored sum.
                override fun sourceTypeName(adInfo: AdFailure): String {
                    val formatStoredRatio = getStoredRatio()
                    return StringDecoder.decode("") + adInfo.ecpm + StringDecoder.decode("") + formatStoredRatio
                }

                // Each displayed banner adds its ecpm/1000 to the stored sum.
                override fun onAdDisplayed(adInfo: AdFailure) {
                    accumulateRevenue(adInfo)
                }

            }
        }
        val field = resolveParams(jsonObject)
        bannerAdSupport?.loadAd(field, config.sourceId, config.sourceType, callback)
    }

    /**
     * Returns the accumulated sum, not a single ratio. An empty sourceId yields 0 without touching
     * storage, and a missing key also reads as 0.
     */
    fun getStoredRatio(): Float {
        val sourceId = config.sourceId
        if (sourceId.isEmpty()) return 0.0f
        val key = revenueKeyPrefix + sourceId
        val prefs =
            PrefsProvider.getStorage(GameBusinessSdk.application, config.sourceId)
        val value = prefs.getFloat(key, 0.0f)
        KeyValueStore.instance.log(StringDecoder.decode("") + sourceId + StringDecoder.decode("") + value)
        return value
    }

    /**
     * Read-add-write on a float. For example, a stored 2.0 plus an ad with ecpm 1500 gives 1.5 and
     * stores 3.5. An empty sourceId skips the update entirely.
     */
    fun accumulateRevenue(adInfo: AdFailure) {
        val sourceId = config.sourceId
        if (sourceId.isEmpty()) return
        val key = revenueKeyPrefix + sourceId
        val prefs =
            PrefsProvider.getStorage(GameBusinessSdk.application, config.sourceId)
        val existing = prefs.getFloat(key, 0.0f)
        val ratio = adInfo.ecpm.toFloat() / 1000f
        val newSum = existing + ratio
        KeyValueStore.instance.log(StringDecoder.decode("") + sourceId + StringDecoder.decode("") + existing + StringDecoder.decode("") + newSum)
        PrefsProvider.getStorage(GameBusinessSdk.application, config.sourceId)
            .putFloat(key, newSum)
    }

    /**
     * Ignores both arguments. It takes the device net header, adds the current time, puts the
     * Convert.sign result over those fields, and then applies AkSignUtils.addSignature. The time
     * is added before signing, so the signature covers it.
     */
    override fun invokeMethod(methodName: String, jsonObject: JSONObject): String {
        val field = DeviceInfoUtils.getNetHead(GameBusinessSdk.application)
        field.put(StringDecoder.decode(""), System.currentTimeMillis())
        val k = Convert.sign(field)
        field.put(StringDecoder.decode(""), k)
        AkSignUtils.addSignature(field)
        return field.toString()
    }

    /**
     * A click report is made only when the id is non-blank and the extra object exists. optString
     * yields an empty string for a missing key, which the blank check rejects.
     */
    override fun closeAd(jsonObject: JSONObject) {
        val adId = jsonObject.optString(StringDecoder.decode(""))
        val extra = jsonObject.optJSONObject(StringDecoder.decode(""))
        if (!adId.isNullOrBlank() && extra != null) {
            ClickReporter.instance.report(adId, extra, config.sourceId, config.sourceType)
        }
    }

    /**
     * Hides the banner with the resolved params. Before showInContainer it does nothing.
     */
    override fun quitApp(jsonObject: JSONObject) {
        val params = resolveParams(jsonObject)
        bannerAdSupport?.hideAd(params)
    }

    /**
     * Preloads into the shared adLoader. An empty translated id returns silently.
     */
    override fun showVideoDialog(activity: Activity, jsonObject: JSONObject) {
        val rawId = jsonObject.optString(StringDecoder.decode(""))
        val resolvedId = translateText(rawId)
        if (resolvedId.isEmpty()) return
        adLoader.load(resolvedId, activity, config.sourceId, config.sourceType)
    }

    /**
     * Same load as showVideoDialog, but the result code is relayed to the caller. An empty id
     * returns without ever invoking the callback.
     */
    override fun showDialog(activity: Activity, jsonObject: JSONObject, callback: JsCallback) {
        val rawId = jsonObject.optString(StringDecoder.decode(""))
        val resolvedId = translateText(rawId)
        if (resolvedId.isEmpty()) return
        adLoader.load(
            resolvedId,
            activity,
            config.sourceId,
            config.sourceType,
            ResultCodeCallback(callback)
        )
    }

    /**
     * Releases the banner, video and loader resources, then cancels the scope so queued launches
     * do not touch released helpers.
     */
    override fun onDestroy() {
        bannerAdSupport?.release()
        videoAdSupport?.releaseAll()
        adLoader.releaseAll()
        coroutineScope.cancel()
    }

    override fun onResume() {
        lastResumeTime = System.currentTimeMillis()
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    /**
     * Result handler for requestSync. Success forwards the result JSON with code 1, failure sends
     * 0, and each path emits its own report event and sendResult.
     */
    class SyncTaskCallback(
        private val callback: JsCallback,
        private val bridge: OutsideGameBridge
    ) : AdListener {
        override fun onSuccess(result: AdResult) {
            val json = result.toJsonObject()
            json.put(StringDecoder.decode(""), 1)
            callback.callback(json)
            EventReporter.reportEvent(
                StringDecoder.decode(""),
                bridge.config.sourceId,
                bridge.config.sourceType
            )
            bridge.sendResult(true)
        }

        override fun onFailed(error: String) {
            val field = JSONObject()
            field.put(StringDecoder.decode(""), 0)
            callback.callback(field)
            EventReporter.reportEvent(
                StringDecoder.decode("") + error + "",
                bridge.config.sourceId,
                bridge.config.sourceType
            )
            bridge.sendResult(false, error)
        }
    }

    /**
     * Wraps the caller's callback for the free-mode video attempt. A non-success result triggers
     * the normal showVideoAd path, and success is translated to code 100.
     */
    class RetryVideoCallback(
        private val bridge: OutsideGameBridge,
        private val activity: Activity,
        private val jsonObject: JSONObject,
        private val callback: JsCallback
    ) : JsCallback {
        override fun callback(result: JSONObject) {
            // A missing status key defaults to false, so it counts as failure and triggers the
            // fallback.
            val success = result.optBoolean(StringDecoder.decode(""), false)
            if (!success) {
                bridge.showVideoAd(activity, jsonObject, callback)
            } else {
                val field = JSONObject()
                field.put(StringDecoder.decode(""), 100)
                callback.callback(field)
            }
        }
    }

    /**
     * Relays the adLoader result code, with null mapped to -1.
     */
    class ResultCodeCallback(private val callback: JsCallback) : LoadCallback {
        override fun onResult(result: Int?) {
            val field = JSONObject()
            field.put(StringDecoder.decode(""), result ?: -1)
            callback.callback(field)
        }
    }

    /**
     * Listener contract for reward and sync-task lifecycle events. This class calls none of these
     * methods and uses the listener only as the option entry.
     */
    interface OutsideGameListener : GameJsBridge.OptionEntry {
        fun onVideoAdGetReward(reward: VideoAdRewardInfo)

        fun onSyncTaskBegin(task: RedPacketError)

        fun onSyncTaskSuccess(listener: ConfigBundle)

        fun onSyncTaskEnd(ptcInfo: SyncTaskEndResult)
    }
}
