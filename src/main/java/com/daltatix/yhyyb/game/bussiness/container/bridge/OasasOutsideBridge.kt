/*
 * Connects a hosted game's JS calls to the app's ad and permission handling, and answers most
 * requests at once. Interstitial, reward, native and dialog requests are only logged or ignored.
 * Insert, video and banner requests run the base handling and then return a false status.
 * displayVideoAd is the one full ad path: in coroutineScope it builds a one-shot video ad and
 * loads it. Whichever ad event fires writes an integer status into a shared result JSON and sends
 * it back through the callback. AdReporter.start runs before loading, and the failure, timeout and
 * info paths each call AdReporter.finish.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import androidx.annotation.MainThread
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.talratra.guang.adsource.mediatomsource.AdFailure
import com.talratra.guang.adsource.mediatomsource.AdInfo
import com.talratra.guang.adsource.mediatomsource.AdReporter
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.ErrorDetail
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 欧萨萨游戏 JS 桥实现
 */
class OasasOutsideBridge(config: GameConfig, pageId: String, listener: OutsideGameBridge.OutsideGameListener) :
    OutsideGameBridge(config, pageId, listener) {

    /**
     * Fixed at false, like isFreeModeActive below.
     */
    override val isAdDisabled: Boolean get() {
        return false
    }

    /**
     * 是否自动播放
     */
    override val isAutoPlayEnabled: Boolean get() {
        // Passed as shouldShowVideoTips to the video ad in displayVideoAd, so tips are turned off
        // there.
        return false
    }

    override val isFreeModeActive: Boolean get() {
        return false
    }

    /**
     * Left empty, so the JS callback is never called for dialog requests.
     */
    override fun showDialog(activity: Activity, json: JSONObject, callback: JsCallback) {
    }

    override fun showVideoDialog(activity: Activity, json: JSONObject) {
    }

    override fun showNativeAd(json: JSONObject, callback: JsCallback) {
    }

    /**
     * Only logs the request and never calls the callback, so the JS side gets no reply.
     */
    override fun showInterstitial(json: JSONObject, callback: JsCallback) {
        KeyValueStore.log(StringDecoder.decode("") + json)
    }

    override fun showRewardAd(json: JSONObject, callback: JsCallback) {
        KeyValueStore.log(StringDecoder.decode("") + json)
    }

    @MainThread
    override fun handleInsertAd(request: JSONObject, callback: JsCallback) {
        // The base handler runs first, and then callbackWithStatus(false) is sent whatever the
        // base did.
        super.handleInsertAd(request, callback)
        callbackWithStatus(false, callback)
    }

    @MainThread
    override fun handleVideoAd(request: JSONObject, callback: JsCallback) {
        super.handleVideoAd(request, callback)
        callbackWithStatus(false, callback)
    }

    override fun displayVideoAd(activity: Activity, jsonObject: JSONObject, callback: JsCallback) {
        // The work runs inside coroutineScope, so this method returns before any ad event happens.
        // Results reach JS later, from the overrides below.
        coroutineScope.launch {
            val rawMode = jsonObject.optString(StringDecoder.decode(""), "")
            // rawMode is echoed into the logs and the result, and the translated mode is used only
            // for loadAdView.
            val mode = translateText(rawMode)
            logger?.log(StringDecoder.decode("") + rawMode)
            // One result object is shared by every event override, so a later callback can still
            // carry keys that an earlier event added.
            val result = JSONObject().apply { put(StringDecoder.decode(""), rawMode) }
            val videoAd = object : OnceVideoAdSupport(10000, shouldShowVideoTips = isAutoPlayEnabled) {
                override fun shouldShowVipCover(): Boolean {
                    return false
                }

                override fun reportEcpm(
                    platform: String,
                    ecpm: Int,
                    expireFrame: Double
                ) {
                    super.reportEcpm(platform, ecpm, expireFrame)
                    logger?.log(StringDecoder.decode("") + rawMode + StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), platform)
                    result.put(StringDecoder.decode(""), ecpm)
                    result.put(StringDecoder.decode(""), expireFrame)
                    result.put(StringDecoder.decode(""), 1)
                    // Status 1 is sent with the platform, ecpm and expireFrame values, and then
                    // the ad is destroyed for rawMode.
                    callback.callback(result)
                    destroyAd(activity, rawMode)
                }

                override fun onAdClosed(info: AdInfo?, isClick: Boolean) {
                    logger?.log(StringDecoder.decode("") + (info?.title ?: "") + StringDecoder.decode("") + info)
                    // The close path sends status 6 and does not call AdReporter.finish.
                    result.put(StringDecoder.decode(""), true)
                    result.put(StringDecoder.decode(""), 6)
                    callback.callback(result)
                }

                override fun onAdFailed2(error: String?) {
                    logger?.log(StringDecoder.decode("") + rawMode + StringDecoder.decode("") + (error ?: ""))
                    // The load failure path calls finish, shows a toast and reports status 2 with
                    // the error text, or an empty string when the error is null.
                    AdReporter.finish()
                    ContextUtils.showToast(activity, StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), error ?: "")
                    result.put(StringDecoder.decode(""), 2)
                    callback.callback(result)
                }

                override fun onLoadTimeout() {
                    super.onLoadTimeout()
                    logger?.log(StringDecoder.decode("") + rawMode + StringDecoder.decode(""))
                    AdReporter.finish()
                    ContextUtils.showToast(activity, StringDecoder.decode(""))
                    // The timeout path sends status 101 and adds no error text.
                    result.put(StringDecoder.decode(""), 101)
                    callback.callback(result)
                }

                // Left empty, so a successful load sends nothing to JS.
                override fun onAdLoaded2() {
                }

                override fun onAdPlayError(
                    adDetail: AdFailure?,
                    error: ErrorDetail?
                ) {
                    super.onAdPlayError(adDetail, error)
                    logger?.log("${StringDecoder.decode("")}$rawMode${StringDecoder.decode("")}${error?.code} ${error?.message}")
                    AdReporter.finish()
                    ContextUtils.showToast(activity, StringDecoder.decode(""))
                    // A null ErrorDetail gives an empty message, and the status is 5.
                    result.put(StringDecoder.decode(""), error?.message ?: "")
                    result.put(StringDecoder.decode(""), 5)
                    callback.callback(result)
                }

                override fun onAdInfoLoaded(adDetail: AdFailure) {
                    KeyValueStore.logError(StringDecoder.decode("") + rawMode + StringDecoder.decode(""))
                    AdReporter.finish()
                    adDetail.extraInfo.let { result.put(StringDecoder.decode(""), it) }
                    // The info path logs through KeyValueStore.logError instead of logger, and the
                    // status is 4.
                    result.put(StringDecoder.decode(""), 4)
                    callback.callback(result)
                }
            }
            // The start call comes before loadAdView. Only the failure, timeout and info paths
            // later call finish.
            AdReporter.start()
            videoAd.loadAdView(activity, mode, config.sourceId, config.sourceType)
        }
    }

    override fun onDestroy() {
        // Adds nothing beyond the base teardown.
        super.onDestroy()
    }

    override fun requestPermission(request: JSONObject, callback: JsCallback) {
        KeyValueStore.log(StringDecoder.decode("") + request)
        // Replies with 1 at once without showing any prompt, and logs the request both before and
        // after.
        val result = JSONObject().apply { put(StringDecoder.decode(""), 1) }
        callback.callback(result)
        logger?.log(StringDecoder.decode("") + request)
    }

    override fun handleBannerAd(request: JSONObject, callback: JsCallback) {
        super.handleBannerAd(request, callback)
        // Same pattern as insert and video: base handling first, then a false status.
        callbackWithStatus(false, callback)
    }

    /**
     * Left empty, so ad click and show events are ignored here.
     */
    override fun reportAdEvent(isClick: Boolean, info: AdInfo) {
    }
}
