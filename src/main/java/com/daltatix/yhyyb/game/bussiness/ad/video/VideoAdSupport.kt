/*
 * Loads and shows ads keyed by a position string for a game hosted in an Activity, and reports
 * each stage back to the game through a JsCallback as one JSONObject whose status field is
 * overwritten per event. loadAd launches loadAdInternal on a main-thread scope. loadAdInternal
 * either takes a cached instance from AdCacheManager or builds a new AdInstance, attaches an
 * AdListener and stores the instance in adViews. readyFlags and loadingFlags track, per position,
 * a finished or in-flight load, and isAdReady combines them with the instance's own readiness.
 * showAd later looks up the same position and can route INTERACTION ads through a GameEventQueue.
 */
package com.daltatix.yhyyb.game.bussiness.ad.video

import android.app.Activity
import android.view.View
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.ShowInteractionAdEvent
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.widget.AdBigTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdVipCover
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.talratra.guang.adcore.global.AdSourceType
import com.talratra.guang.adsource.mediatomsource.AdCacheManager
import com.talratra.guang.adsource.mediatomsource.AdContainer
import com.talratra.guang.adsource.mediatomsource.AdEvent
import com.talratra.guang.adsource.mediatomsource.AdFailure
import com.talratra.guang.adsource.mediatomsource.AdInfo
import com.talratra.guang.adsource.mediatomsource.ITracker
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder as AdInstance
import com.talratra.guang.adsource.mediatomsource.AdListener
import com.talratra.guang.adsource.mediatomsource.AdRequest
import com.talratra.guang.adsource.mediatomsource.AdReward
import com.talratra.guang.adsource.mediatomsource.ErrorDetail
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds per-position ad state for one Activity. Subclasses must implement bindAdSource, formatEcpm
 * and onAdRewarded and may override the other hooks; all of them are called from listener
 * callbacks on the main thread.
 */
abstract class VideoAdSupport(
    private val activity: Activity,
    private val adManager: AdCacheManager
) {

    private val tag = VideoAdSupport::class.java.simpleName
    /**
     * All launched work runs on the main thread. After releaseAll cancels this scope, later showAd
     * or loadAd launches never run their bodies.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Keeps one instance per position. An entry leaves through releaseAd, through eviction in
     * isAdReady, or through releaseAll.
     */
    private val adViews = linkedMapOf<String, AdInstance>()
    private var released = false

    /**
     * These overlays are created on the first shown reward video, reused for later ads and hidden
     * in onAdClosed.
     */
    private var tipsView: AdTipsView? = null
    private var bigTipsView: AdBigTipsView? = null
    private var ecpmTipsView: EcpmTipsView? = null
    private var vipCover: AdVipCover? = null

    /**
     * True after onAdLoaded. Set false when a load starts and after dismiss, close or failure; a
     * missing key counts as not ready.
     */
    private val readyFlags = mutableMapOf<String, Boolean>()
    /**
     * True from the start of a load until loaded, shown, failed, dismissed or closed. While true,
     * loadAdInternal returns at once.
     */
    private val loadingFlags = mutableMapOf<String, Boolean>()
    /**
     * Evaluated once, on the first isForceQueueEnabled call, and cached for this object's
     * lifetime. It is false when GameBusinessSdk has no ad controller.
     */
    private val forceQueueLazy = lazy {
        GameBusinessSdk.getAdController()?.checkPermission(
            StringDecoder.decode(""), StringDecoder.decode("")
        ) ?: false
    }

    private fun isForceQueueEnabled() = forceQueueLazy.value

    /**
     * Reads the position before launching, so the display work always happens inside the
     * main-thread scope.
     */
    fun showAd(params: JSONObject, queue: GameEventQueue? = null) {
        val adPos = params.optString(StringDecoder.decode(""))
        scope.launch {
            if (queue != null) {
                showAdWithQueue(activity, adPos, queue)
            } else {
                showAdView(activity, adPos)
            }
        }
    }

    /**
     * Tracks the request through the ITracker registered under activity.toString(), then shows
     * only a stored instance that passes isAdReady. onAdClosed is invoked on every path that does
     * not show, so a queued caller can move on; once the ad is shown, it is not invoked here.
     */
    private fun showAdView(activity: Activity, adPos: String, onAdClosed: (() -> Unit)? = null) {
        ServiceLocator.getService<ITracker>(activity.toString())?.track(adPos + StringDecoder.decode(""))
        if (adViews.isEmpty()) {
            Logger.log(StringDecoder.decode(""))
            onAdClosed?.invoke()
            return
        }
        val view = adViews[adPos]
        if (view != null && isAdReady(adPos)) {
            // Schedules a timeout check on this activity's event queue 10 s (10 * 1000 ms) later.
            // The check runs whether or not the ad has already closed, unless the scope is
            // cancelled first.
            if (isForceQueueEnabled()) {
                scope.launch {
                    delay(10 * 1000L)
                    getGameEventQueue(activity.toString())?.checkShowInteractionTimeout()
                }
            }
            view.show(activity)
        } else {
            Logger.log(StringDecoder.decode(""))
            onAdClosed?.invoke()
        }
    }

    /**
     * Unlike showAdView, this path does no tracking and gives no completion callback when the ad
     * is missing or not ready.
     */
    private fun showAdWithQueue(activity: Activity, adPos: String, queue: GameEventQueue) {
        if (adViews.isEmpty()) {
            Logger.log(StringDecoder.decode(""))
            return
        }
        val view = adViews[adPos]
        if (view != null && isAdReady(adPos)) {
            // If adFailure is null, type is null and the ad is shown directly instead of being
            // queued.
            val type = view.adFailure?.sourceType
            if (type == AdSourceType.INTERACTION) {
                queue.addEvent(
                    ShowInteractionAdEvent(activity, adPos, ::showAdView)
                        .also { KeyValueStore.record(StringDecoder.decode("")) })
            } else {
                showAdView(activity, adPos)
            }
        } else {
            Logger.log(StringDecoder.decode(""))
        }
    }

    /**
     * A single cb object is created per call and shared by every listener callback. Each callback
     * overwrites the status field and sends the whole object, so fields set earlier, such as
     * price, remain in later callbacks.
     */
    private fun loadAdInternal(
        activity: Activity, pos: String, type: String,
        authAdId: String, authChannelName: String, callback: JsCallback
    ) {
        var ad = adViews[pos]
        val cb = JSONObject()
        cb.put(StringDecoder.decode(""), type)
        // A duplicate call while loading returns without any callback. The loading check comes
        // before the ready check.
        if (isAdLoading(pos)) return
        // When an ad is already loaded, the game is answered at once with status 1 and the ecpm
        // converted to Int (0 when there is no instance or adFailure). load() is then called again
        // on the same instance.
        if (isAdReady(pos)) {
            try {
                val price = ad?.adFailure?.ecpm?.toInt() ?: 0
                cb.put(StringDecoder.decode(""), 1)
                cb.put(StringDecoder.decode(""), price)
                Logger.log(StringDecoder.decode("") + price)
                callback.callback(cb)
                ad?.load()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return
        }
        Logger.log(StringDecoder.decode("") + pos)
        // Both flags are set before the listener exists, so isAdReady now reports false without
        // evicting.
        loadingFlags[pos] = true
        readyFlags[pos] = false
        // Status codes sent to the game: 1 loaded, 2 load failed, 3 clicked, 4 shown,
        // 5 ended, 6 closed, 7 reward arrived, 8 show failed, 9 video finished
        val listener = object : AdListener {
            // Filled in by onAdShown and passed to onAdClick, onAdDismissed and onAdRewarded. It
            // stays null if those fire before a show or if adFailure was null.
            private var adInfo: AdInfo? = null
            // Flags flip first, so isAdReady can succeed. Source fields and price are added only
            // when both the instance and adFailure exist; the source type falls back to -1.
            override fun onAdLoaded() {
                readyFlags[pos] = true
                loadingFlags[pos] = false
                val adEntity = adViews[pos]
                val failure = adEntity?.adFailure
                if (adEntity != null && failure != null) {
                    val price = failure.ecpm.toInt()
                    cb.put(
                        StringDecoder.decode(""),
                        adEntity.adSource?.sourceType ?: StringDecoder.decode("")
                    )
                    cb.put(StringDecoder.decode(""), failure.sourceType?.type ?: -1)
                    cb.put(StringDecoder.decode(""), price)
                    Logger.log(StringDecoder.decode("") + price)
                }
                cb.put(StringDecoder.decode(""), 1)
                callback.callback(cb)
                Logger.log(pos + StringDecoder.decode(""))
            }

            @SensorsDataInstrumented
            private fun onCoverClick(view: View) {
                GameBusinessSdk.getAdController()
                    ?.showSplashAd(activity, StringDecoder.decode(""))
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            // ad here is the local from loadAdInternal, assigned below before load starts, so it
            // names this load's instance rather than whatever adViews holds now.
            override fun onAdShown() {
                loadingFlags[pos] = false
                Logger.log(pos + StringDecoder.decode(""))
                val adEntity2 = adViews[pos]
                val reward = adEntity2?.adFailure?.isRewarded
                reward?.let { cb.put(StringDecoder.decode(""), it) }
                cb.put(StringDecoder.decode(""), 4)
                callback.callback(cb)
                val sourceType = ad?.adFailure?.sourceType
                if (sourceType == AdSourceType.REWARD_VIDEO) {
                    if (tipsView == null) {
                        tipsView = AdTipsView(activity)
                    }
                    tipsView?.show()

                    if (bigTipsView == null) {
                        bigTipsView = AdBigTipsView(activity)
                    }
                    bigTipsView?.show()

                    // The cover appears only when the subclass returns true; by default it does
                    // not.
                    if (shouldShowVipCover()) {
                        if (vipCover == null) {
                            vipCover = AdVipCover(activity)
                        }
                        vipCover?.show { onCoverClick(it as View) }
                    }
                }
                // bindAdSource runs whenever adFailure exists, even if AdInfo.create returns null.
                // onAdAttached runs only for a non-null AdInfo.
                ad?.adFailure?.let { failure ->
                    val info =
                        AdInfo.create(failure, pos, type, ad?.adSource?.sourceType ?: "")
                    this.adInfo = info
                    bindAdSource(failure)
                    info?.let { onAdAttached(it) }
                }
                // The ecpm overlay appears only when online, with text from the subclass's
                // formatEcpm.
                if (GameBusinessSdk.isOnline()) {
                    ad?.adFailure?.let { failure ->
                        if (ecpmTipsView == null) {
                            ecpmTipsView = EcpmTipsView(activity)
                        }
                        val text = formatEcpm(failure)
                        ecpmTipsView?.show(text, failure.sourceType)
                    }
                }
            }

            // These events send nothing to the game. Load failures reach it through onAdFailed.
            override fun onAdEvent(w: AdEvent?) {

            }

            override fun onSkippedVideo() {
                Logger.log(pos + StringDecoder.decode(""))
            }

            override fun onAdError(errorDetail: ErrorDetail?) {

            }

            // Leaves the flags and the stored instance as they are, so the ad is still listed
            // after a show failure.
            override fun onAdShowFailed(error: ErrorDetail?) {
                cb.put(StringDecoder.decode(""), 8)
                callback.callback(cb)
                Logger.log(pos + StringDecoder.decode(""))
            }

            // Destroys and removes the instance after resetting the flags, so the next loadAd
            // fetches or builds a fresh one.
            override fun onAdFailed(errorMessage: String?) {
                readyFlags[pos] = false
                loadingFlags[pos] = false
                releaseAd(pos)
                cb.put(StringDecoder.decode(""), 2)
                callback.callback(cb)
                Logger.log(pos + StringDecoder.decode(""))
            }

            override fun onAdReward(reward: AdReward?) {
                cb.put(StringDecoder.decode(""), 7)
                callback.callback(cb)
            }

            override fun onAdPlayEnd() {
                cb.put(StringDecoder.decode(""), 9)
                callback.callback(cb)
                Logger.log(pos + StringDecoder.decode(""))
            }

            // onAdShowing must run before releaseAd. Afterwards adViews[pos] is null, and the hook
            // would receive null.
            override fun onAdDismissed() {
                val adEntity3 = adViews[pos]
                onAdShowing(adEntity3?.adFailure)

                readyFlags[pos] = false
                loadingFlags[pos] = false
                releaseAd(pos)

                cb.put(StringDecoder.decode(""), 5)
                callback.callback(cb)
                adManager.removeListener(pos)
                Logger.log(pos + StringDecoder.decode(""))
            }

            // The error fields are read back from cb itself. optInt yields 0 for absent keys, and
            // thirdFlag is null when its key is missing.
            override fun onAdClosed() {
                readyFlags[pos] = false
                loadingFlags[pos] = false

                cb.put(StringDecoder.decode(""), 6)
                val errorCode = cb.optInt(StringDecoder.decode(""), 0)
                val errorMsg = cb.optString(StringDecoder.decode(""))
                val thirdCode = cb.optInt(StringDecoder.decode(""))
                val thirdFlag = when {
                    // 🔤 对应 JSONObject#has(String)
                    cb.has(StringDecoder.decode("")) -> {
                        // 使用能够感知缺字段并给默认值的方法
                        cb.optBoolean(StringDecoder.decode(""))
                    }

                    else -> null
                }
                // Defaults to true when the instance or adFailure is gone from adViews, for
                // example after an earlier releaseAd for this position.
                val isReward = adViews[pos]?.adFailure?.isRewarded ?: true
                cb.put(StringDecoder.decode(""), isReward)

                // The order is: the subclass dismiss hook, then the game callback with status 6
                // and the reward flag, then onAdRewarded, and only then the instance release.
                onAdDismissed(adInfo, isReward, errorCode, errorMsg, thirdCode, thirdFlag)
                callback.callback(cb)

                onAdRewarded(adInfo, errorCode, errorMsg, thirdCode, thirdFlag)

                releaseAd(pos)

                tipsView?.hide()
                bigTipsView?.hide()
                vipCover?.hide()

                if (GameBusinessSdk.isOnline()) {
                    ecpmTipsView?.hide()
                    // ad is the captured instance, not the adViews entry that releaseAd has just
                    // removed.
                    val sourceType = ad?.adFailure?.sourceType
                    if (sourceType == AdSourceType.REWARD_VIDEO) {
                        // The toast text is chosen by isReward and shown only for online reward
                        // videos.
                        val status = StringDecoder.decode(
                            when {
                                isReward -> ""
                                else -> ""
                            }
                        )
                        ToastUtils.showLong(StringDecoder.decode("") + status)
                    }
                }

                adManager.removeListener(pos)
                Logger.log(pos + StringDecoder.decode(""))
            }

            // onAdClick receives null if the click arrives before onAdShown set adInfo.
            override fun onAdClicked() {
                cb.put(StringDecoder.decode(""), 3)
                callback.callback(cb)
                onAdClick(adInfo)
                Logger.log(pos + StringDecoder.decode(""))
            }
        }
        // On the cached path, isShowable must imply a non-null getAd, or the !! throws. The
        // listener is registered with the manager rather than passed to the instance. On the other
        // path, a new AdInstance gets a preloading container carrying the auth id and channel
        // name, and the listener is passed directly.
        if (adManager.isShowable(pos)) {
            ad = adManager.getAd(pos)!!
            adViews[pos] = ad
            adManager.putListener(pos, listener)
            adManager.load(pos, activity, authAdId, authChannelName)
            ad.load()
        } else {
            val cc = AdContainer().also {
                val params = JSONObject().also {
                    it.put(StringDecoder.decode(""), authAdId)
                    it.put(StringDecoder.decode(""), authChannelName)
                }
                it.setExtra(params)
                it.setPreload(true)
            }
            ad = AdInstance(activity, AdRequest(pos), cc, listener)
            adViews[pos] = ad
            ad.load()
        }
    }

    /**
     * Does nothing when the position is absent. It does not touch the flags.
     */
    fun releaseAd(adPos: String) {
        adViews[adPos]?.destroy()
        adViews.remove(adPos)
    }

    /**
     * Destroys every instance, clears all state and cancels the scope. Pending 10 s timeout checks
     * are dropped, and later launches from this object do not run.
     */
    fun releaseAll() {
        released = true
        adViews.entries.forEach {
            adViews[it.key]?.destroy()
        }
        adViews.clear()
        loadingFlags.clear()
        readyFlags.clear()
        scope.cancel()
    }

    /**
     * Returns true only when an instance exists, reports isReady and has a true flag. Example:
     * isReady is true but a load just set the flag false, so the result is false and nothing is
     * evicted. Example: isReady is false and nothing is loading, so the instance is destroyed and
     * removed, and even a show attempt can discard it.
     */
    fun isAdReady(adPos: String): Boolean {
        val view = adViews[adPos]
        if (view != null && view.isReady()) {
            return readyFlags.containsKey(adPos) && readyFlags[adPos]!!
        }
        if (isAdLoading(adPos)) return false
        readyFlags.remove(adPos)
        adViews.remove(adPos)?.destroy()
        return false
    }

    /**
     * An absent key counts as not loading.
     */
    fun isAdLoading(adPos: String): Boolean {
        return loadingFlags.containsKey(adPos) && loadingFlags[adPos]!!
    }

    /**
     * Params are parsed inside the coroutine; type defaults to an empty string.
     */
    fun loadAd(
        params: JSONObject, authAdId: String,
        authChannelName: String, callback: JsCallback
    ) {
        scope.launch {
            val adPos = params.optString(StringDecoder.decode(""))
            val type = params.optString(StringDecoder.decode(""), "")
            loadAdInternal(activity, adPos, type, authAdId, authChannelName, callback)
        }
    }

    /**
     * Called on each show that has an adFailure, before onAdAttached.
     */
    @MainThread
    abstract fun bindAdSource(failure: AdFailure)

    /**
     * Supplies the overlay text shown only when online.
     */
    @MainThread
    abstract fun formatEcpm(failure: AdFailure): String

    /**
     * Gates the VIP cover on reward-video shows.
     */
    @MainThread
    open fun shouldShowVipCover() = false

    /**
     * Called from onAdDismissed before the instance is released; failure may be null.
     */
    @MainThread
    open fun onAdShowing(failure: AdFailure?) {
    }

    /**
     * Called on close, after the game callback but before release; it gets no isReward argument.
     */
    @MainThread
    abstract fun onAdRewarded(
        adInfo: AdInfo?, errorCode: Int,
        errorMessage: String, thirdCode: Int, thirdFlag: Boolean?
    )

    /**
     * Called on close before the game callback, with the reward flag and error fields read from
     * cb.
     */
    @MainThread
    open fun onAdDismissed(
        adInfo: AdInfo?, isReward: Boolean, errorCode: Int,
        errorMessage: String, thirdCode: Int, thirdFlag: Boolean?
    ) {

    }

    /**
     * Called after bindAdSource, only when AdInfo.create returned non-null.
     */
    @MainThread
    open fun onAdAttached(adInfo: AdInfo) {
    }

    /**
     * Called after the click is reported to the game.
     */
    @MainThread
    open fun onAdClick(adInfo: AdInfo?) {
    }
}
