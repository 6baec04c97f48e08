/*
 * Loads and immediately shows one ad through an AdLoader, and routes the loader's load, show,
 * click, reward and close callbacks to abstract or open hooks that subclasses implement.
 * loadAdView builds the request, installs an anonymous listener, optionally starts a main-thread
 * timeout coroutine, then calls load and show. The timeoutReached flag and loadJob are shared by
 * that coroutine and the listener: an on-time load or failure cancels the job, while a late one is
 * dropped once the flag is set. During a reward or full video, tip views, an optional VIP cover
 * and a paused game-time statistician are set up in onAdShown and undone in onAdClosed.
 */
package com.daltatix.yhyyb.game.bussiness.ad

import android.app.Activity
import androidx.annotation.MainThread
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.widget.AdBigTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdVipCover
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.talratra.guang.adcore.global.AdSourceType
import com.talratra.guang.adsource.mediatomsource.AdContainer
import com.talratra.guang.adsource.mediatomsource.AdFailure
import com.talratra.guang.adsource.mediatomsource.AdInfo
import com.talratra.guang.adsource.mediatomsource.AdListener
import com.talratra.guang.adsource.mediatomsource.AdReward
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder as AdLoader
import com.talratra.guang.adsource.mediatomsource.AdManager3
import com.talratra.guang.adsource.mediatomsource.AdRequest
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.ErrorDetail
import com.talratra.guang.adsource.mediatomsource.ITracker
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.daltatix.yhyyb.game.bussiness.container.gameTimeStatisticianFor
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * 单次视频广告支持类
 */
abstract class OnceVideoAdSupport(
    private val loadOverTime: Long = 0L,
    // 大提示视图展示的文案
    private val adBigTips: String = "",
    // 是否显示视频播放提示
    private val shouldShowVideoTips: Boolean = true
) {

    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds the pending timeout; it is cancelled by an on-time load or failure, and by a later
     * loadAdView before that call launches its own.
     */
    private var loadJob: Job? = null

    // eCPM 提示视图
    private var ecpmTipsView: EcpmTipsView? = null

    // 提示视图
    private var tipsView: AdTipsView? = null

    // 大提示视图
    private var bigTipsView: AdBigTipsView? = null

    // VIP 遮罩视图
    private var vipCover: AdVipCover? = null

    // 广告加载管理
    private var adLoader: AdLoader? = null

    // 加载是否超时
    private var timeoutReached = false

    /**
     * Called only when loading succeeds before any timeout, after the timeout job is cancelled and
     * before reportEcpm.
     */
    @MainThread
    abstract fun onAdLoaded2()

    /**
     * Not called if the timeout already fired; msg is passed through from the loader unchanged.
     */
    @MainThread
    abstract fun onAdFailed2(msg: String?)

    /**
     * adInfo stays null unless onAdShown ran with a non-null adFailure; isSuccess is true only
     * when adFailure.isRewarded is true.
     */
    @MainThread
    abstract fun onAdClosed(adInfo: AdInfo?, isSuccess: Boolean)

    /**
     * Fired from onAdShown on every show callback that has a non-null adFailure, right before
     * onAdPrepared.
     */
    @MainThread
    abstract fun onAdInfoLoaded(failure: AdFailure)

    @MainThread
    open fun onAdPlayError(failure: AdFailure?, error: ErrorDetail?) {}

    // 广告加载超时
    @MainThread
    open fun onLoadTimeout() {
    }

    // 点击广告
    @MainThread
    open fun onAdClicked2(adInfo: AdInfo?) {
    }

    // 是否展示VIP视图
    @MainThread
    open fun shouldShowVipCover(): Boolean {
        // With this default the VIP cover is never shown; a subclass must override it to return
        // true.
        return false
    }

    // 广告准备完成
    @MainThread
    open fun onAdPrepared(adInfo: AdInfo) {

    }

    // 广告播放完成
    @MainThread
    open fun onAdFinished(adInfo: AdInfo?, success: Boolean) {

    }

    /**
     * Gets one call per on-time load; a missing adFailure yields type -1 and ecpm 0.0.
     */
    @MainThread
    open fun reportEcpm(sourceType: String, type: Int, ecpm: Double) {

    }

    /**
     * 加载广告
     * @param activity 当前页面
     * @param adId 广告位 ID
     * @param param1 外部参数1
     * @param param2 外部参数2
     */
    @Throws(JSONException::class)
    fun loadAdView(activity: Activity, adId: String, param1: String, param2: String) {
        val container = AdContainer()
        val extra = JSONObject()
        // Both external params are stored in the request extra under decoded keys; these puts are
        // the source of the declared JSONException.
        extra.put(StringDecoder.decode(""), param1)
        extra.put(StringDecoder.decode(""), param2)
        container.extra = extra
        container.closeable = true
        val adLoader = AdLoader(activity, AdRequest(adId), container)
        adLoader.adListener = object : AdListener {

            // Set in onAdShown and read by finishAd, onAdClicked and onAdClosed, so it is null for
            // any of them that runs before the ad is shown.
            private var adInfo: AdInfo? = null
            // Makes onAdFinished fire at most once per load; if a reward arrives and then a close,
            // only the reward's true is reported.
            private var handled = false

            override fun onAdLoaded() {
                // Once the timeout has fired, onLoadTimeout has already told the subclass, so a
                // late load is ignored.
                if (timeoutReached) {
                    return
                }
                // 如果已经出现超时，则不再继续
                loadJob?.cancel()
                onAdLoaded2()
                val currentAd = adLoader.adFailure
                val ecpm = currentAd?.ecpm ?: 0.0
                // Falls back to a decoded default string when the loader has no ad source.
                val realSourceType = adLoader.adSource?.sourceType ?: StringDecoder.decode("")
                val sourceType = currentAd?.sourceType?.type ?: -1
                reportEcpm(realSourceType, sourceType, ecpm)
            }

            /**
             * 仅在首次调用时通知播放结束
             */
            private fun finishAd(success: Boolean) {
                if (handled) {
                    return
                }
                handled = true
                this@OnceVideoAdSupport.onAdFinished(adInfo, success)
                // The toast appears only online and only for reward videos; its text is a decoded
                // prefix plus a status picked by success.
                if (GameBusinessSdk.isOnline()) {
                    val currentAd = adLoader.adFailure
                    if (currentAd?.sourceType == AdSourceType.REWARD_VIDEO) {
                        val rewardStatus = StringDecoder.decode(if (success) "" else "")
                        val content =
                            StringDecoder.decode("") + rewardStatus
                        ContextUtils.showToast(activity, content)
                    }
                }
            }

            // onAdRewarded和onAdClosed可能都会触发，或只执行其中一种
            override fun onAdReward(reward: AdReward?) {
                // A reward callback always counts as success, whatever adFailure.isRewarded says
                // later.
                finishAd(true)
            }

            override fun onAdRewardFailed(error: ErrorDetail?) {
            }

            override fun onAdExposed() {
            }

            override fun onAdShown() {
                val failure = adLoader.adFailure
                if (shouldShowVideoTips && failure != null) {
                    if (failure.sourceType == AdSourceType.REWARD_VIDEO
                        || failure.sourceType == AdSourceType.FULL_VIDEO
                    ) {
                        // Records the playing source id; onAdClosed clears it again through
                        // AdManager3.reset.
                        AdManager3.setSourceId(failure.sourceId)
                        // Views are created lazily and reused across show callbacks of this
                        // instance.
                        if (bigTipsView == null) {
                            bigTipsView = AdBigTipsView(activity)
                        }
                        bigTipsView?.show(adBigTips)
                        if (this@OnceVideoAdSupport.shouldShowVipCover()) {
                            if (vipCover == null) {
                                vipCover = AdVipCover(activity)
                            }
                            // Tapping the cover asks the ad controller, if one exists, to show a
                            // splash ad, then reports the click to Sensors tracking.
                            vipCover?.show { v ->
                                GameBusinessSdk.getAdController()?.showSplashAd(
                                    activity,
                                    StringDecoder.decode("")
                                )
                                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            }
                        }
                    }
                }
                if (failure != null) {
                    // The ad id is passed for both id arguments.
                    adInfo = AdInfo.create(
                        failure,
                        adId,
                        adId,
                        failure.sourceId
                    )
                    // The activity's toString is the statistician key, and onAdClosed uses the
                    // same key to resume the timing paused here.
                    val key: String = activity.toString()
                    gameTimeStatisticianFor(key)?.onAppPause()
                    onAdInfoLoaded(failure)
                    adInfo?.let { onAdPrepared(it) }
                }
                if (GameBusinessSdk.isOnline() && failure != null) {
                    // 展示广告收益
                    if (ecpmTipsView == null) {
                        ecpmTipsView = EcpmTipsView(activity)
                    }
                    // The shown text is a decoded prefix followed by the raw ecpm double.
                    val content = StringDecoder.decode("") + failure.ecpm
                    ecpmTipsView?.show(content, failure.sourceType)
                }
            }

            override fun onAdPlayEnd() {
            }

            override fun onAdClicked() {
                onAdClicked2(adInfo)
            }

            override fun onSkippedVideo() {
            }

            // 播放完成，不一定激励，在具体的业务中处理
            override fun onAdClosed() {
                val isSuccess: Boolean = adLoader.adFailure?.isRewarded == true
                // If onAdReward already ran, this call does nothing, yet the onAdClosed hook below
                // still gets the isRewarded value, which can be false.
                finishAd(isSuccess)
                this@OnceVideoAdSupport.onAdClosed(adInfo, isSuccess)
                val key: String = activity.toString()
                gameTimeStatisticianFor(key)?.onAppResume()
                AdManager3.reset()
                bigTipsView?.hide()
                vipCover?.hide()
                // Hidden only when online, matching the condition under which onAdShown showed it.
                if (GameBusinessSdk.isOnline()) {
                    ecpmTipsView?.hide()
                }
            }

            override fun onAdError(error: ErrorDetail?) {
            }

            override fun onAdShowFailed(error: ErrorDetail?) {
                super.onAdShowFailed(error)
                this@OnceVideoAdSupport.onAdPlayError(adLoader.adFailure, error)
            }

            override fun onAdFailed(msg: String?) {
                if (timeoutReached) {
                    return
                }
                // 如果已经出现超时，则不再继续
                loadJob?.cancel()
                onAdFailed2(msg)
            }
        }
        this.adLoader = adLoader
        if (loadOverTime > 0L) {
            // Clears a flag left by an earlier timeout so it cannot suppress this load; this
            // happens only when a timeout is set.
            timeoutReached = false
            loadJob?.cancel()
            KeyValueStore.log("${StringDecoder.decode("")}$adId $loadOverTime")
            loadJob = scope.launch {
                // With loadOverTime 5000, if neither onAdLoaded nor onAdFailed arrives within 5 s,
                // the flag is set and onLoadTimeout runs; later load results are then dropped.
                delay(loadOverTime)
                timeoutReached = true
                onLoadTimeout()
            }
        }
        adLoader.load()
        adLoader.show(activity)
    }

    fun destroyAd(activity: Activity, funName: String) {
        // The tracker is looked up by the activity's toString; if none is registered, tracking is
        // skipped.
        val tracker: ITracker? = ServiceLocator.getService(activity.toString())
        tracker?.track(funName + StringDecoder.decode(""))
        // Does nothing if loadAdView was never called, because adLoader is still null.
        adLoader?.destroy()
    }
}
