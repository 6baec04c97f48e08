/*
 * Connects a web game for one ad source to the app, turning the page's JSON requests into rewarded
 * video plays, per-level ad marks, time and count reports, and config syncs. Each handler receives
 * a JSONObject and may answer through its JsCallback with a JSONObject that carries a numeric
 * status. Counters and timestamps are kept in GameBusinessStore, keyed by gameConfig.sourceId and,
 * where used, the task id from adParams, so displayVideoAd, requestPermission and onBackPressed
 * read and write the same stored values. The syncDone flag links requestPermission to
 * onBackPressed: once a sync succeeds, leaving the game no longer reports duration.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.talratra.guang.adsource.mediatomsource.AdFailure
import com.talratra.guang.adsource.mediatomsource.AdInfo
import com.talratra.guang.adsource.mediatomsource.AdReporter
import com.talratra.guang.adsource.mediatomsource.ConfigBundle
import com.talratra.guang.adsource.mediatomsource.ConfigSyncEvent
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.ErrorDetail
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.daltatix.yhyyb.game.bussiness.container.gameTimeStatisticianFor
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Keeps gameConfig and tag as properties so the handlers can read the task config and look up the
 * time statistician for this tag; listener is only handed to the parent.
 */
class SpeedPassOutsideBridge(
    private val gameConfig: GameConfig,
    private val tag: String,
    listener: OutsideGameBridge.OutsideGameListener,
) : OutsideGameBridge(gameConfig, tag, listener) {

    /**
     * Set to true only inside the requestPermission result, when a bundle with a non-zero version
     * arrives, and never reset here; while it is false, a back press reports the stored duration.
     */
    private var syncDone: Boolean = false

    override fun onBackPressed() {
        // The parent's back handling always runs first; the duration report below is added on top
        // of it.
        super.onBackPressed()
        if (!syncDone) {
            // With no task config there is no task id to key the stored time, so nothing is
            // reported.
            val taskInfo = gameConfig.config?.adParams?.task
            if (taskInfo != null) {
                val timeConsumed = GameBusinessStore
                    .getLongForIndexedKey(gameConfig.sourceId, taskInfo.id)
                GameAdApi.reportDuration(taskInfo.id, timeConsumed)
            }
        }
    }

    /**
     * This bridge always reports free mode as inactive, whatever the config says.
     */
    override val isFreeModeActive: Boolean
        get() = false

    /**
     * Shows no ad and never calls callback: it only marks the level as ad-shown in the
     * statistician for this tag when the mode matches. optInt's default of -1 means a missing or
     * negative level returns at once.
     */
    override fun showRewardAd(jsonObject: JSONObject, callback: JsCallback) {
        val level = jsonObject.optInt(StringDecoder.decode(""), -1)
        if (level < 0) return
        val mode = jsonObject.optString(StringDecoder.decode(""), "")
        if (mode == StringDecoder.decode("")) {
            coroutineScope.launch {
                logger?.debug(StringDecoder.decode("") + level)
                gameTimeStatisticianFor(tag)?.markAdShown(level)
            }
        }
    }

    /**
     * Mirrors showRewardAd but marks the level as ad-hidden; callback is never called here either.
     */
    override fun showInterstitial(jsonObject: JSONObject, callback: JsCallback) {
        val level = jsonObject.optInt(StringDecoder.decode(""), -1)
        if (level < 0) return
        val mode = jsonObject.optString(StringDecoder.decode(""), "")
        if (mode == StringDecoder.decode("")) {
            coroutineScope.launch {
                logger?.debug(StringDecoder.decode("") + level)
                gameTimeStatisticianFor(tag)?.markAdHidden(level)
            }
        }
    }

    override fun requestPermission(jsonObject: JSONObject, callback: JsCallback) {
        // Read before the counters below are rewritten, so the upload carries the stored ratio as
        // it stood before this call.
        val accumulatedRevenue = getStoredRatio()
        val taskId = jsonObject.optString(StringDecoder.decode(""), "")
        val store = GameBusinessStore
        val firstCount = store.getIntInStoreC(gameConfig.sourceId)
        // Delta since the last snapshot, for example a count of 7 and a stored 4 give 3; a count
        // of 0 gives 0 instead of a negative value.
        val firstDelta =
            if (firstCount == 0) 0 else firstCount - store.getIntInStoreB(gameConfig.sourceId)
        // Stores the current count, so the next call measures from this point.
        store.setIntInSharedStore(firstCount, gameConfig.sourceId)
        val secondCount = store.getIntInStoreAlt(gameConfig.sourceId)
        // Same pattern on a second counter pair: a zero count gives 0, otherwise the difference
        // from the value read by getIntInStore.
        val secondDelta =
            if (secondCount == 0) 0 else secondCount - store.getIntInStore(gameConfig.sourceId)
        store.setIntInStore(secondCount, gameConfig.sourceId)
        // Stamps the current time for this source each time the page asks.
        store.setLongInStore(System.currentTimeMillis(), gameConfig.sourceId)
        // Falls back to task id -1 when adParams has no task, and the upload below uses the same
        // fallback id.
        val timeConsumed = store.getLongForIndexedKey(
            gameConfig.sourceId,
            gameConfig.config?.adParams?.task?.id ?: -1L
        )
        GameAdApi.uploadTimedReport(
            gameConfig.sourceId,
            gameConfig.config?.adParams?.task?.id ?: -1L,
            taskId,
            timeConsumed,
            accumulatedRevenue,
            firstDelta,
            secondDelta,
            object : GameAdApi.Callback2<ConfigBundle> {
                override fun onResult(
                    success: Boolean,
                    configBundle: ConfigBundle?,
                    errorDescription: String?,
                    errorCode: String?
                ) {
                    // The page is answered with 1 or 0 before the bundle is handled, so it gets a
                    // reply even when no sync follows.
                    val result = JSONObject()
                    result.put(StringDecoder.decode(""), if (success) 1 else 0)
                    callback.callback(result)
                    if (success && configBundle != null) {
                        // Only a non-zero version counts as a finished sync: it sets syncDone,
                        // which stops the back-press report, and pauses the statistician.
                        if (configBundle.version != 0) {
                            KeyValueStore.log(StringDecoder.decode(""))
                            syncDone = true
                            gameTimeStatisticianFor(tag)?.setPaused(true)
                        }

                        // Queued for any successful bundle, whatever its version; when the event
                        // runs, its callback passes its parameter to
                        // syncListener.onSyncTaskSuccess.
                        val configSyncEvent = ConfigSyncEvent(configBundle) { param ->
                            syncListener.onSyncTaskSuccess(param)
                        }
                        logger?.debug(StringDecoder.decode(""))
                        getEventQueue()?.addEvent(configSyncEvent)
                    } else {
                        // On failure, only the error text and code are logged; the page has
                        // already received 0.
                        logger?.debug(StringDecoder.decode("") + errorDescription + StringDecoder.decode("") + errorCode)
                    }
                }
            })
    }

    override fun reportAdEvent(
        autoClicked: Boolean,
        adInfo: AdInfo
    ) {
        // With no task configured, the event is dropped without a report.
        val id = gameConfig.config?.adParams?.task?.id ?: return
        GameAdApi.reportWithTime(gameConfig.sourceId, adInfo, id)
    }

    override fun showNativeAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun showVideoDialog(activity: Activity, jsonObject: JSONObject) {
        // The request goes to the parent only when the translated text equals the expected decoded
        // value; otherwise it is dropped and callback is not called.
        val text = jsonObject.optString(StringDecoder.decode(""), "")
        if (translateText(text) == StringDecoder.decode("")) {
            super.showVideoDialog(activity, jsonObject)
        }
    }

    override fun showDialog(
        activity: Activity,
        jsonObject: JSONObject,
        callback: JsCallback,
    ) {
        val text = jsonObject.optString(StringDecoder.decode(""), "")
        // Same gate as showVideoDialog: any other text silently drops the dialog request.
        if (translateText(text) == StringDecoder.decode("")) {
            super.showDialog(activity, jsonObject, callback)
        }
    }

    override fun displayVideoAd(
        activity: Activity,
        jsonObject: JSONObject,
        callback: JsCallback
    ) {
        // All work runs in coroutineScope, so the result reaches the page through callback later,
        // never as a return value.
        coroutineScope.launch {
            val str = jsonObject.optString(StringDecoder.decode(""), "")
            val limit = gameConfig.config?.adParams?.limit
            val count = GameBusinessStore
                .getIntForIndexedKey(gameConfig.sourceId, gameConfig.config?.adParams?.task?.id ?: -1L)
            // A missing limit means no cap. Otherwise, with a limit of 5, counts 0 to 4 play an ad
            // and a count of 5 takes the refusal branch; onAdClosed raises this count.
            if (limit == null || count < limit) {
                val s = StringDecoder.decode("")
                logger?.debug(StringDecoder.decode("") + s)
                // One result object is shared by every callback below, so keys written by one
                // event stay present when a later event writes its status and calls back again.
                val adResult = JSONObject()
                adResult.put(StringDecoder.decode(""), str)

                val adSupport = object :
                    OnceVideoAdSupport(10000L, StringDecoder.decode("")) {
                    // Reports status 1 together with source, code and ecpm, then destroys the ad
                    // for placement s.
                    override fun reportEcpm(
                        source: String,
                        code: Int,
                        ecpm: Double
                    ) {
                        super.reportEcpm(source, code, ecpm)
                        logger?.debug(StringDecoder.decode("") + s + StringDecoder.decode(""))
                        adResult.put(StringDecoder.decode(""), source)
                        adResult.put(StringDecoder.decode(""), code)
                        adResult.put(StringDecoder.decode(""), ecpm)
                        adResult.put(StringDecoder.decode(""), 1)
                        callback.callback(adResult)
                        destroyAd(activity, s)
                    }


                    // Reports status 4 with the failure's extra info when present, adds the
                    // failure to the accumulated revenue, and bumps a per-source counter in
                    // GameBusinessStore.
                    override fun onAdInfoLoaded(failure: AdFailure) {
                        KeyValueStore
                            .log(StringDecoder.decode("") + s + StringDecoder.decode(""))
                        AdReporter.finish()
                        val jsonObject = failure.extraInfo
                        jsonObject?.let {
                            adResult.put(StringDecoder.decode(""), it)
                        }
                        adResult.put(StringDecoder.decode(""), 4)
                        callback.callback(adResult)
                        accumulateRevenue(failure)
                        GameBusinessStore.incrementIntInAltStore(gameConfig.sourceId)
                    }

                    // Status 6 is sent for every close. The ad event is reported only when adInfo
                    // exists, and the per-task count checked against the limit goes up either way.
                    override fun onAdClosed(adInfo: AdInfo?, isReward: Boolean) {
                        adResult.put(StringDecoder.decode(""), true)
                        adResult.put(StringDecoder.decode(""), 6)
                        callback.callback(adResult)
                        if (adInfo == null) {
                            logger?.debug(StringDecoder.decode("") + s + StringDecoder.decode(""))
                        } else {
                            this@SpeedPassOutsideBridge.reportAdEvent(isReward, adInfo)
                        }
                        val str = adInfo?.name ?: ""
                        logger?.debug(StringBuilder().append(StringDecoder.decode("")).append(str).append(StringDecoder.decode(""))
                            .append(adInfo).toString())
                        GameBusinessStore
                            .incrementIntForIndexedKey(gameConfig.sourceId, gameConfig.config?.adParams?.task?.id ?: -1L)
                    }

                    // A null failure text is sent as an empty string with status 2, after a toast.
                    override fun onAdFailed2(failure: String?) {
                        logger?.debug(StringDecoder.decode("") + s + StringDecoder.decode("") + (failure?: ""))
                        AdReporter.finish()
                        ContextUtils.showToast(
                            activity, StringDecoder.decode("")
                        )
                        adResult.put(StringDecoder.decode(""), failure ?: "")
                        adResult.put(StringDecoder.decode(""), 2)
                        callback.callback(adResult)
                    }

                    // Status 101 signals a load timeout after the parent handles it and a toast is
                    // shown.
                    override fun onLoadTimeout() {
                        super.onLoadTimeout()
                        logger?.debug(StringDecoder.decode("") + s + StringDecoder.decode(""))
                        AdReporter.finish()
                        ContextUtils.showToast(activity, StringDecoder.decode(""))
                        adResult.put(StringDecoder.decode(""), 101)
                        callback.callback(adResult)
                    }

                    override fun onAdLoaded2() {
                    }

                    // Sends the play error's message, or an empty string, with status 5.
                    override fun onAdPlayError(
                        failure: AdFailure?,
                        adErrorInfo: ErrorDetail?
                    ) {
                        super.onAdPlayError(failure, adErrorInfo)
                        logger?.debug(
                            StringDecoder.decode("") + s + StringDecoder.decode("") + adErrorInfo?.code + " " + adErrorInfo?.message
                        )
                        AdReporter.finish()
                        ContextUtils.showToast(
                            activity, StringDecoder.decode("")
                        )
                        adResult.put(StringDecoder.decode(""), adErrorInfo?.message ?: "")
                        adResult.put(StringDecoder.decode(""), 5)
                        callback.callback(adResult)
                    }

                    override fun shouldShowVipCover(): Boolean {
                        return false
                    }

                }
                // Paired with AdReporter.finish, which the onAdInfoLoaded, load-failure, timeout
                // and play-error paths call; the ecpm and close paths do not.
                AdReporter.start()
                adSupport.loadAdView(
                    activity,
                    s,
                    gameConfig.sourceId,
                    gameConfig.sourceType
                )
            } else {
                // Refusal reuses status 2, the same code as a load failure, and adds a message
                // that contains the limit before showing a toast.
                val cov = JSONObject()
                cov.put(
                    StringDecoder.decode(""),
                    str
                )
                cov.put(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + limit + ""
                )
                cov.put(StringDecoder.decode(""), 2)
                callback.callback(cov)
                ContextUtils.showToast(
                    activity,
                    StringDecoder.decode("")
                )
            }
        }
    }

}
