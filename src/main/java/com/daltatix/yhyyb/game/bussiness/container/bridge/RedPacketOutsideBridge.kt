/*
 * Bridges calls from a hosted game to ad loading, value reporting and prop-scene events for the
 * one container named by containerTag. When the container is destroyed and the config is not
 * enabled, it loads an interstitial and a reward-video ad on the app's top Activity. Each load
 * that yields a result submits it to GameAdApi, and GameBusinessSdk.startProcess waits until both
 * ad paths have marked themselves done. The JS-facing methods check the bid config, read a stage
 * and a type from the params, and forward level, step and reward events to the props scene manager
 * on coroutineScope. requestPermission works out deltas against stored counters, uploads a report
 * and queues a sync event from the response, while handleVideoAd succeeds directly inside an
 * expiry window after the last resume.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.talratra.guang.adcore.global.AdSourceType
import com.talratra.guang.adsource.mediatomsource.AdFreeToast
import com.talratra.guang.adsource.mediatomsource.LoadCallback
import com.talratra.guang.adsource.mediatomsource.ConfigBundle
import com.talratra.guang.adsource.mediatomsource.ConfigSyncEvent
import com.talratra.guang.adsource.mediatomsource.DeviceIdProvider
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.RedPacketError
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * 红包游戏外部桥接实现
 */
internal class RedPacketOutsideBridge(
    config: GameConfig,
    private val containerTag: String,
    syncListener: OutsideGameBridge.OutsideGameListener
) : OutsideGameBridge(config, containerTag, syncListener) {

    /**
     * Set by the reward-video path on every exit: skipped, null result, or submit success or
     * failure. notifyIfBothDone reads it together with interactionDone, and this class never
     * resets either field.
     */
    private var rewardDone: Boolean = false
    private var interactionDone: Boolean = false

    /**
     * 检查并通知广告流程完成
     */
    private fun notifyIfBothDone() {
        // Both ad paths call this after setting their own flag, and they may finish in either
        // order, so the process starts only when the second one arrives. The argument is false
        // when config.config is null.
        if (rewardDone && interactionDone) {
            GameBusinessSdk.startProcess(config.config?.isEnabled ?: false)
        }
    }

    /**
     * 在顶层 Activity 上展示激励视频和插屏广告
     */
    private fun showAdsOnTopActivity(): Unit {
        // With no top Activity there is nothing to show ads on, so both flags are set at once and
        // the process starts immediately.
        val top = ActivityUtils.getTopActivity()
        if (top == null) {
            rewardDone = true
            interactionDone = true
            notifyIfBothDone()
            return
        }

        // Both loads start back to back and their callbacks report independently, so it does not
        // matter which one finishes first.
        loadRewardVideoAd(top)
        loadInteractionAd(top)
    }

    /**
     * 加载插屏广告
     */
    private fun loadInteractionAd(activity: Activity) {
        // When the second default-true store flag is off, the interstitial is skipped and counted
        // as done right away.
        if (!GameBusinessStore.getDefaultTrueFlagTwo()) {
            interactionDone = true
            notifyIfBothDone()
            return
        }
        adLoader.load(
            StringDecoder.decode(""),
            activity,
            config.sourceId,
            config.sourceType,
            object : LoadCallback {
                // A null result leaves nothing to submit, so the path is marked done at once.
                // Otherwise the integer is submitted under the interstitial type, and the path
                // finishes after the server answers, whether or not the submit succeeded.
                override fun onResult(result: Int?) {
                    KeyValueStore.log("${StringDecoder.decode("")}$result")
                    if (result != null) {
                        GameAdApi.submitIntPair(result, AdSourceType.INTERACTION.type, object : GameAdApi.Callback2<Boolean> {
                            override fun onResult(
                                success: Boolean,
                                data: Boolean,
                                code: String?,
                                msg: String?
                            ) {
                                if (success) {
                                    KeyValueStore.log(StringDecoder.decode(""))
                                    // Only a successful submit clears store state through
                                    // setDefaultFlag(false); a failure only logs the message
                                    // before finishing the path.
                                    GameBusinessStore.setDefaultFlag(false)
                                    interactionDone = true
                                    notifyIfBothDone()
                                } else {
                                    KeyValueStore.log(StringDecoder.decode("") + msg)
                                    interactionDone = true
                                    notifyIfBothDone()
                                }
                            }
                        })
                    } else {
                        interactionDone = true
                        notifyIfBothDone()
                    }
                }
            }
        )
    }

    /**
     * 加载激励视频广告
     */
    private fun loadRewardVideoAd(activity: Activity) {
        // Mirrors loadInteractionAd for the reward-video type. It is gated by the third
        // default-true flag, and a successful submit clears store state through
        // setDefaultEnabled(false).
        if (!GameBusinessStore.getDefaultTrueFlagThree()) {
            rewardDone = true
            notifyIfBothDone()
            return
        }
        adLoader.load(
            StringDecoder.decode(""),
            activity,
            config.sourceId,
            config.sourceType,
            object : LoadCallback {
                override fun onResult(result: Int?) {
                    KeyValueStore.log("${StringDecoder.decode("")}$result")
                    if (result != null) {
                        GameAdApi.submitIntPair(result, AdSourceType.REWARD_VIDEO.type, object : GameAdApi.Callback2<Boolean> {
                            override fun onResult(
                                success: Boolean,
                                data: Boolean,
                                code: String?,
                                msg: String?
                            ) {
                                if (success) {
                                    KeyValueStore.log(StringDecoder.decode(""))
                                    GameBusinessStore.setDefaultEnabled(false)
                                    rewardDone = true
                                    notifyIfBothDone()
                                } else {
                                    KeyValueStore.log(StringDecoder.decode("") + msg)
                                    rewardDone = true
                                    notifyIfBothDone()
                                }
                            }
                        })
                    } else {
                        rewardDone = true
                        notifyIfBothDone()
                    }
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ads are loaded only when config.config is missing or its isEnabled is not true, and
        // super.onDestroy has already run.
        if (config.config?.isEnabled != true) showAdsOnTopActivity()
    }

    override fun showNativeAd(params: JSONObject, ev: JsCallback) {}

    /**
     * Handles level events only when gameType is 1. The stage defaults to -1, so a missing or
     * negative stage drops the call, and a type that matches neither branch does nothing.
     */
    override fun showRewardAd(params: JSONObject, ev: JsCallback) {
        if (config.config?.bidConfig == null) return
        if (config.config?.bidConfig?.gameType != 1) return
        val stage = params.optInt(StringDecoder.decode(""), -1)
        if (stage < 0) return
        val type = params.optString(StringDecoder.decode(""), "")
        when (type) {
            StringDecoder.decode("") -> {
                // The sync event and the scene callback run on coroutineScope, so the code after
                // this block runs without waiting for them.
                coroutineScope.launch {
                    // The stage is passed in string form, so stage 3 becomes level "3".
                    val levelError = RedPacketError(level = "$stage")
                    val event = ConfigSyncEvent(levelError) { callback ->
                        syncListener.onSyncTaskBegin(callback)
                    }

                    logger?.debug(StringDecoder.decode(""))
                    getEventQueue()?.addEvent(event)

                    val sceneManager = getPropsSceneManager(containerTag)
                    sceneManager?.onLevelStart(stage)
                }

                // The rest runs only for an enabled config and a stage of 2 or more, so stage 1
                // only starts the level while stage 2 also submits values. These values are read
                // from DeviceIdProvider and converted with toInt rather than taken from an ad
                // load.
                if (config.config?.isEnabled != true) return
                if (stage < 2) return
                val rewardValue = DeviceIdProvider.rewardValue
                // Uses the same gating flags and clearing calls as the load paths, but it sets no
                // done flags and does not call notifyIfBothDone.
                if (GameBusinessStore.getDefaultTrueFlagTwo()) {
                    val interactionValue = DeviceIdProvider.interactionValue
                    KeyValueStore.log("${StringDecoder.decode("")}$interactionValue")
                    GameAdApi.submitIntPair(interactionValue.toInt(), AdSourceType.INTERACTION.type, object : GameAdApi.Callback2<Boolean> {
                        override fun onResult(
                            success: Boolean,
                            data: Boolean,
                            code: String?,
                            msg: String?
                        ) {
                            if (success) {
                                KeyValueStore.log(StringDecoder.decode(""))
                                GameBusinessStore.setDefaultFlag(false)
                            } else {
                                KeyValueStore.log(StringDecoder.decode("") + msg)
                            }
                        }
                    })
                }
                if (GameBusinessStore.getDefaultTrueFlagThree()) {
                    KeyValueStore.log("${StringDecoder.decode("")}$rewardValue")
                    GameAdApi.submitIntPair(rewardValue.toInt(), AdSourceType.REWARD_VIDEO.type, object : GameAdApi.Callback2<Boolean> {
                        override fun onResult(
                            success: Boolean,
                            data: Boolean,
                            code: String?,
                            msg: String?
                        ) {
                            if (success) {
                                KeyValueStore.log(StringDecoder.decode(""))
                                GameBusinessStore.setDefaultEnabled(false)
                            } else {
                                KeyValueStore.log(StringDecoder.decode("") + msg)
                            }
                        }
                    })
                }
            }
            StringDecoder.decode("") -> {
                // The success flag defaults to false when the key is absent.
                val isSuccess = params.optBoolean(StringDecoder.decode(""), false)
                coroutineScope.launch {
                    val sceneManager = getPropsSceneManager(containerTag)
                    sceneManager?.onLevelChange(stage, isSuccess)
                }
            }
        }
    }

    /**
     * Uses the same gameType and stage checks as showRewardAd. One type forwards a step to the
     * scene manager, and the other forwards a reward claim with a success flag that defaults to
     * false.
     */
    override fun showInterstitial(params: JSONObject, ev: JsCallback) {
        if (config.config?.bidConfig == null) return
        if (config.config?.bidConfig?.gameType != 1) return
        val stage = params.optInt(StringDecoder.decode(""), -1)
        if (stage < 0) return
        val type = params.optString(StringDecoder.decode(""), "")
        when (type) {
            StringDecoder.decode("") -> {
                coroutineScope.launch {
                    val sceneManager = getPropsSceneManager(containerTag)
                    sceneManager?.onStep(stage)
                }
            }
            StringDecoder.decode("") -> {
                val isSuccess = params.optBoolean(StringDecoder.decode(""), false)
                coroutineScope.launch {
                    val sceneManager = getPropsSceneManager(containerTag)
                    sceneManager?.onRewardClaimed(stage, isSuccess)
                }
            }
        }
    }

    @Throws(JSONException::class)
    override fun requestPermission(params: JSONObject, ev: JsCallback) {
        val key = getStoredRatio()
        val gameId = params.optString(StringDecoder.decode(""), "")
        val sourceId = config.sourceId
        val gameData = GameBusinessStore.getIntInStoreC(sourceId)
        // ext1Value is the change of the C counter against the B value, so a counter of 15 against
        // 10 gives 5, and a zero counter reports 0 instead of a negative difference. The counter
        // is written with setIntInSharedStore before the upload, whatever its outcome.
        val ext1Value = if (gameData == 0) 0 else gameData - GameBusinessStore.getIntInStoreB(sourceId)
        GameBusinessStore.setIntInSharedStore(gameData, sourceId)
        val playValue = GameBusinessStore.getIntInStoreAlt(sourceId)
        // Same pattern for the alternate counter: ext4Value is getIntInStoreAlt minus
        // getIntInStore, 0 when the counter is 0, and the counter is written back with
        // setIntInStore.
        val ext4Value = if (playValue == 0) 0 else playValue - GameBusinessStore.getIntInStore(sourceId)
        GameBusinessStore.setIntInStore(playValue, sourceId)
        // deviceId is the config's sourceId, and appId and appKey carry the reward and interaction
        // values. A timestamp keyed by deviceId is stored before the upload.
        val deviceId = sourceId
        val appId = DeviceIdProvider.rewardValue
        val appKey = DeviceIdProvider.interactionValue
        GameBusinessStore.setLongInStore(System.currentTimeMillis(), deviceId)
        
        GameAdApi.uploadReportNoTiming(
            deviceId, gameId, key, ext1Value, ext4Value, appKey, appId,
            object : GameAdApi.Callback2<ConfigBundle> {
                override fun onResult(
                    success: Boolean,
                    data: ConfigBundle?,
                    code: String?,
                    msg: String?
                ) {
                    // The JS callback always receives 1 or 0 before any sync processing, so the
                    // game learns the outcome even when data is null.
                    val result = JSONObject().apply {
                        put(StringDecoder.decode(""), if (success) 1 else 0)
                    }
                    ev.callback(result)
                    
                    // On success with data, a sync event that calls onSyncTaskSuccess is queued.
                    // When hasFinishedTask is set, the game is notified with an empty string if
                    // all tasks are finished, and with nextTaskName otherwise.
                    if (success && data != null) {
                        val event = ConfigSyncEvent(data) { callback ->
                            syncListener.onSyncTaskSuccess(callback)
                        }
                        
                        KeyValueStore.logEvent(StringDecoder.decode(""))
                        getEventQueue()?.addEvent(event)
                        
                        if (data.settings.hasFinishedTask) {
                            val processResponse = if (data.settings.hasFinishedAllTask) "" else data.settings.nextTaskName
                            GameContainerController.instance.notifyGame(config.sourceId, processResponse)
                        }
                    } else {
                        KeyValueStore.log(StringDecoder.decode("") + code + StringDecoder.decode("") + msg)
                    }
                }
            }
        )
    }

    override fun handleBannerAd(params: JSONObject, ev: JsCallback) {
        super.handleBannerAd(params, ev)
        // Banner requests are answered with failure after the base handler has run; insert
        // requests below behave the same way.
        callbackWithStatus(false, ev)
    }

    @MainThread
    override fun handleInsertAd(params: JSONObject, ev: JsCallback) {
        super.handleInsertAd(params, ev)
        callbackWithStatus(false, ev)
    }

    @MainThread
    override fun handleVideoAd(params: JSONObject, ev: JsCallback) {
        super.handleVideoAd(params, ev)

        // Inside the ad-free window the call succeeds without an ad. With expireMs at 60000 and a
        // resume 30000 ms ago, it succeeds; a missing config gives 0, so only a difference of 0 or
        // less passes.
        val currentTime = System.currentTimeMillis()
        val expTime = config.config?.expireMs ?: 0L

        if (currentTime - lastResumeTime <= expTime) {
            // 免广模式，直接回调成功
            callbackWithStatus(true, ev)
            KeyValueStore.log(StringDecoder.decode(""))
            AdFreeToast(GameBusinessSdk.application).showToast()
            return
        }

        // Without a scene manager for this containerTag the request fails at once; otherwise the
        // manager receives the callback and answers it.
        val sceneManager = getPropsSceneManager(containerTag)
        if (sceneManager == null) {
            callbackWithStatus(false, ev)
        } else {
            sceneManager.requestGameProps(ev)
        }
    }

    /**
     * Returns true for this bridge whatever the config says.
     */
    override val isFreeModeActive: Boolean get() = true
}
