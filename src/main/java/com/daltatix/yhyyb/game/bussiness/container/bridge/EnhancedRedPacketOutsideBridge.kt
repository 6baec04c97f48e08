/*
 * Adapts the outside-game bridge for a red-packet game container, gating ads on a per-container
 * state service that ServiceLocator2 resolves by the container tag. When that service reports a
 * red bag, dialogs are suppressed and ad requests are answered as successful without showing
 * anything; otherwise video requests go to the props scene manager. Interstitial and reward-ad
 * calls from the page are reused as step and level notifications that queue ConfigSyncEvents and
 * forward to the props scene manager on the coroutine scope. EventBus registration happens in
 * onResume and is dropped in onDestroy, so red-bag updates reach onVipStatusChange only in
 * between. Reward reports and the timing upload go to GameAdApi and feed results back through
 * syncListener and the event queue.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import androidx.annotation.MainThread
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.talratra.guang.adcore.global.AdSourceType
import com.talratra.guang.adsource.mediatomsource.AdInfo
import com.talratra.guang.adsource.mediatomsource.ConfigBundle
import com.talratra.guang.adsource.mediatomsource.DeviceIdProvider
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.RedBagUpdateEvent
import com.talratra.guang.adsource.mediatomsource.RedPacketError
import com.talratra.guang.adsource.mediatomsource.RewardInfo2
import com.talratra.guang.adsource.mediatomsource.VideoAdRewardInfo
import com.talratra.guang.adsource.mediatomsource.ServiceLocator2
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.ConfigSyncEvent
import com.talratra.guang.adsource.mediatomsource.SyncTaskEndResult
import com.talratra.guang.adsource.mediatomsource.VipFreeToast
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * containerTag is kept as a property because every ServiceLocator2 lookup and props scene manager
 * lookup below is keyed by it.
 */
class EnhancedRedPacketOutsideBridge(
    config: GameConfig,
    private val containerTag: String,
    listener: OutsideGameBridge.OutsideGameListener
) :
    OutsideGameBridge(config, containerTag, listener) {
    /**
     * Returns false when no scope service is resolved for the tag; otherwise any state type other
     * than 0 counts as reached.
     */
    private fun isTaskLimitReached(): Boolean {
        val manager = ServiceLocator2.resolveScopeService(containerTag) ?: return false
        return manager.getStateType() != 0
    }

    /**
     * A missing scope service counts as not VIP, so every gate below then falls through to the
     * normal ad path.
     */
    private fun isVipUser(): Boolean {
        val redBagStateManager = ServiceLocator2.resolveScopeService(containerTag)
        return redBagStateManager?.hasRedBag() ?: false
    }

    /**
     * Ads are disabled exactly while the state type is 0 or no service exists; for example, state
     * type 2 gives isTaskLimitReached true and isAdDisabled false.
     */
    override val isAdDisabled: Boolean get() {
        return !isTaskLimitReached()
    }

    override val isFreeModeActive: Boolean get() {
        return true
    }

    override fun onResume() {
        super.onResume()
        // onResume can run many times, and EventBus rejects registering a subscriber that is
        // already registered, so the isRegistered check is needed.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * Runs on the main thread because it hides banner views; the event payload is ignored and the
     * state is re-read from the scope service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipStatusChange(event: RedBagUpdateEvent) {
        if (isVipUser()) {
            logger?.log(StringDecoder.decode(""))
            bannerAdSupport?.hideAllAd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onResume so the destroyed bridge stops receiving red-bag
        // updates.
        EventBus.getDefault().unregister(this)
    }

    override fun showVideoDialog(activity: Activity, data: JSONObject) {
        // VIP users get no video dialog and the call returns without showing anything.
        if (!isVipUser()) {
            super.showVideoDialog(activity, data)
        }
    }

    override fun showDialog(activity: Activity, data: JSONObject, callback: JsCallback) {
        // For VIP users the callback is not invoked, so the page gets no reply to this dialog
        // request.
        if (!isVipUser()) {
            super.showDialog(activity, data, callback)
        }
    }

    override fun showInterstitial(params: JSONObject, callback: JsCallback) {
        // A missing or negative scene value ends the call before any work, and the callback is not
        // answered.
        val scene = params.optInt(StringDecoder.decode(""), -1)
        if (scene < 0) return

        // Only two action strings are handled; any other value matches no branch and nothing
        // happens.
        when (params.optString(StringDecoder.decode(""), "")) {
            StringDecoder.decode("") -> {
                // Queueing the task-end event and advancing the props scene run in one coroutine,
                // so the step update follows the queue add.
                coroutineScope.launch {
                    val taskId = scene.toString()
                    val reason = SyncTaskEndResult(taskId)
                    val event = ConfigSyncEvent(reason) { syncListener.onSyncTaskEnd(it) }
                    logger?.log(StringDecoder.decode(""))
                    getEventQueue()?.addEvent(event)
                    getPropsSceneManager(containerTag)?.onStep(scene)
                }
            }

            StringDecoder.decode("") -> {
                // Defaults to false when the flag is absent from params.
                val complete = params.optBoolean(StringDecoder.decode(""), false)
                coroutineScope.launch {
                    getPropsSceneManager(containerTag)?.onRewardClaimed(
                        scene,
                        complete
                    )
                }
            }
        }
    }

    override fun showRewardAd(params: JSONObject, callback: JsCallback) {
        val taskId = params.optInt(StringDecoder.decode(""), -1)
        // As in showInterstitial, a missing or negative id returns without answering the callback.
        if (taskId < 0) return
        when (params.optString(StringDecoder.decode(""), "")) {
            StringDecoder.decode("") -> {
                coroutineScope.launch {
                    // 开始一个同步任务
                    val event = ConfigSyncEvent(RedPacketError(taskId.toString())) {
                        syncListener.onSyncTaskBegin(
                            it
                        )
                    }
                    logger?.log(StringDecoder.decode(""))
                    getEventQueue()?.addEvent(event)
                    // The level start follows queueing of the begin event, mirroring the step path
                    // in showInterstitial.
                    getPropsSceneManager(containerTag)?.onLevelStart(taskId)
                }
            }

            StringDecoder.decode("") -> {
                val canRun = params.optBoolean(StringDecoder.decode(""), false)
                coroutineScope.launch {
                    getPropsSceneManager(containerTag)?.onLevelChange(taskId, canRun)
                }
            }
        }
    }

    @MainThread
    override fun handleInsertAd(data: JSONObject, callback: JsCallback) {
        // super runs first and the callback is answered afterwards; VIP users get true and the ad
        // is reported as the interaction type without any ad being shown.
        super.handleInsertAd(data, callback)
        if (isVipUser()) {
            callbackWithStatus(true, callback)
            KeyValueStore.remove(StringDecoder.decode(""))
            GameAdApi.reportInt(AdSourceType.INTERACTION.type)
        } else {
            callbackWithStatus(false, callback)
        }
    }

    @MainThread
    override fun handleVideoAd(data: JSONObject, callback: JsCallback) {
        super.handleVideoAd(data, callback)
        if (isVipUser()) {
            callbackWithStatus(true, callback)
            KeyValueStore.remove(StringDecoder.decode(""))
            val store = GameBusinessStore
            // The VIP toast is shown only when the store reports a changed date, and the date
            // string is saved before the toast is shown.
            if (store.isDateChangedShared()) {
                store.saveDateStringB()
                VipFreeToast(GameBusinessSdk.application).showVipFreeToast()
            }
            GameAdApi.reportInt(AdSourceType.REWARD_VIDEO.type)
        } else {
            // Without a props scene manager the page gets false; otherwise requestGameProps
            // receives the callback and answers it.
            val propsSceneHandler = getPropsSceneManager(containerTag)
            if (propsSceneHandler == null) {
                callbackWithStatus(false, callback)
            } else {
                propsSceneHandler.requestGameProps(callback)
            }
        }
    }

    /**
     * Native ad requests are ignored and the callback is never answered.
     */
    override fun showNativeAd(data: JSONObject, callback: JsCallback) {

    }

    override fun handleBannerAd(data: JSONObject, callback: JsCallback) {
        super.handleBannerAd(data, callback)
        // After super handles the request, the callback status simply mirrors isVipUser.
        if (isVipUser()) {
            callbackWithStatus(true, callback)
        } else {
            callbackWithStatus(false, callback)
        }
    }

    override fun reportAdEvent(success: Boolean, adInfo: AdInfo) {
        // Failed reward-video reports are only logged; failures of other ad types still go on to
        // requestRewardAt4.
        if (adInfo.adType == AdSourceType.REWARD_VIDEO.type && !success) {
            logger?.log("${StringDecoder.decode("")}${adInfo.name}")
            return
        }
        GameAdApi.requestRewardAt4(
            config.sourceId,
            adInfo,
            object : GameAdApi.Callback2<RewardInfo2> {
                override fun onResult(isSuccess: Boolean, reward: RewardInfo2?, msg: String?, code: String?) {
                    // Reward is forwarded only for a successful reward-video result that carries a
                    // red bag or an amount; a missing part becomes 0, for example redBag null and
                    // amount 1.5 give VideoAdRewardInfo(1.5, 0).
                    if (isSuccess && reward != null && adInfo.adType == AdSourceType.REWARD_VIDEO.type && (reward.redBag != null || reward.amount != null)) {
                        syncListener.onVideoAdGetReward(
                            VideoAdRewardInfo(
                                reward.amount?.amount ?: 0.0,
                                reward.redBag?.amount ?: 0
                            )
                        )
                        val json = JSONObject()
                        json.put(StringDecoder.decode(""), StringDecoder.decode(""))
                        json.put(StringDecoder.decode(""), reward.redBag?.amount ?: 0)
                        // The fallback here is the Int 0, not 0.0, so the JSON holds an integer
                        // when no amount exists.
                        json.put(StringDecoder.decode(""), reward.amount?.amount ?: 0)
                        json.put(StringDecoder.decode(""), config.sourceId)
                        json.put(StringDecoder.decode(""), config.sourceType)
                        EventReporter.report(StringDecoder.decode(""), json)
                    }
                }
            },
        )
    }

    @Throws(JSONException::class)
    override fun requestPermission(params: JSONObject, callback: JsCallback) {
        val ratio = getStoredRatio()
        val content = params.optString(StringDecoder.decode(""), "")
        val store = GameBusinessStore
        val currentCount = store.getIntInStoreC(config.sourceId)
        // A current count of 0 gives a delta of 0; otherwise the delta is taken against the stored
        // count, for example current 12 and stored 9 give 3.
        val countDelta = if (currentCount == 0) 0 else currentCount - store.getIntInStoreB(config.sourceId)
        store.setIntInSharedStore(currentCount, config.sourceId)
        val currentAltCount = store.getIntInStoreAlt(config.sourceId)
        // The alt count follows the same rule, with its own stored value as the baseline.
        val altCountDelta = if (currentAltCount == 0) 0 else currentAltCount - store.getIntInStore(config.sourceId)
        store.setIntInStore(currentAltCount, config.sourceId)
        val deviceIdProvider = DeviceIdProvider
        val latitude = deviceIdProvider.getLatitude()
        val longitude = deviceIdProvider.getLongitude()
        // The upload timestamp is stored before the request is sent, whatever the outcome.
        store.setLongInStore(System.currentTimeMillis(), config.sourceId)
        GameAdApi.uploadReportWithTiming(
            config.sourceId,
            content,
            ratio,
            countDelta,
            altCountDelta,
            latitude,
            longitude,
            object : GameAdApi.Callback2<ConfigBundle> {
                override fun onResult(isSuccess: Boolean, result: ConfigBundle?, msg: String?, code: String?) {
                    val json = JSONObject()
                    // The page is answered with 1 or 0 before the result is processed, so a failed
                    // upload still gets a reply.
                    json.put(StringDecoder.decode(""), if (isSuccess) 1 else 0)
                    callback.callback(json)
                    if (isSuccess && result != null) {
                        // A result without rewardInfo updates the state with a default
                        // GameConfig.VipInfo.
                        val rewardInfo = result.rewardInfo ?: GameConfig.VipInfo()
                        val manager = ServiceLocator2.resolveScopeService(containerTag)
                        manager?.updateRedBagState(rewardInfo)
                        val event = ConfigSyncEvent(result) { syncListener.onSyncTaskSuccess(it) }
                        logger?.log(StringDecoder.decode(""))
                        getEventQueue()?.addEvent(event)
                    } else {
                        // On failure only the message and code are logged, and no sync event is
                        // queued.
                        logger?.log("${StringDecoder.decode("")}${msg}${StringDecoder.decode("")}${code}")
                    }
                }
            },
        )
    }
}
