/*
 * Tracks one game session's reward-scene detection and a locally stored list of game props.
 * startSession picks a detection strategy from the login, loading and config flags. For the
 * enhanced strategy it also fetches a show rule whose voList entries, keyed by priority 1–4, drive
 * both scene triggering and prop requests. Game events are forwarded to the strategy, which keeps
 * timestamps and flags that tryTriggerScene checks before a remote reward lookup calls the
 * matching SceneCallback method. Props persist as a JSON list in GameBusinessStore; every load
 * prunes expired entries, grants merge and sort them, and a confirmed request consumes the first
 * one.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import com.blankj.utilcode.util.GsonUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.talratra.guang.adsource.mediatomsource.AdConfig
import com.talratra.guang.adsource.mediatomsource.CacheEntry
import com.talratra.guang.adsource.mediatomsource.DeviceIdProvider
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.GameLogger
import com.talratra.guang.adsource.mediatomsource.RewardInfo
import com.talratra.guang.adsource.mediatomsource.RewardInfo2
import com.talratra.guang.adsource.mediatomsource.GameTimeEvent
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.talratra.guang.adsource.mediatomsource.ShowRule
import com.talratra.guang.adsource.mediatomsource.StringDecoder

import java.util.concurrent.TimeUnit

import kotlin.math.abs

import org.json.JSONObject

// 游戏道具场景管理
class PropsSceneManager(private val gameContainerTag: String) {

    /**
     * Set only by startSession and cleared by reset; while null, tryTriggerScene returns false and
     * requestGameProps replies false.
     */
    private var gameRequest: GameConfig? = null
    /**
     * Null when startSession blocked props; every forwarding method below is then a no-op through
     * the safe call.
     */
    private var strategy: DetectStrategy? = null
    /**
     * Filled asynchronously by fetchShowRuleByKey; until it arrives getSceneProps is empty, so
     * triggers and prop requests both fail.
     */
    private var sceneConfig: ShowRule? = null
    private var listener: SceneCallback? = null
    /**
     * Is -1 when there is no level. It changes only under EnhancedRedPacketDetectStrategy:
     * onLevelStart(4) stores 5, and stopScene sets it back to -1.
     */
    private var gameLevel: Int = -1

    /**
     * onType1Scene has an empty default body, so an implementer may skip it; the other five
     * methods must be implemented.
     */
    interface SceneCallback {
        /** 红包场景1触发 */
        fun onType1Scene(
            step: Int,
            gameRequest: GameConfig,
            sceneType: AdConfig,
            reward: RewardInfo? = null
        ) {
        }

        /** 红包场景2触发 */
        fun onType2Scene(
            step: Int,
            gameRequest: GameConfig,
            sceneType: AdConfig,
            reward: RewardInfo? = null
        )

        /** 红包场景3触发 */
        fun onType3Scene(
            step: Int,
            gameRequest: GameConfig,
            sceneType: AdConfig,
            reward: RewardInfo? = null
        )

        /** 红包场景4触发 */
        fun onType4Scene(
            step: Int,
            gameRequest: GameConfig,
            sceneType: AdConfig,
            reward: RewardInfo? = null
        )

        /** 请求游戏道具 */
        fun requestScene(
            level: Int,
            gameRequest: GameConfig,
            props: List<CacheEntry>,
            callback: JsCallback
        )

        /** 游戏道具已更新 */
        fun onPropsChanged(updated: Boolean, props: List<CacheEntry>)
    }

    /** 红包场景检测策略 */
    abstract class DetectStrategy(val gameContainerTag: String) {
        /**
         * Written by onLevelChange. tryTrigger compares it with the session's gameLevel to choose
         * between type 3 (equal) and type 2 (different).
         */
        var sceneLevel = -1

        /**
         * Zero means no scene is running; onLevelStart sets it, while stopScene and reset clear
         * it.
         */
        var sceneStartTime = 0L

        /**
         * Time of the last tap, and zero means no tap since the last resetState; scene types 1–3
         * all require a tap and measure their waiting time from it.
         */
        var lastEventTime = 0L

        /**
         * One-shot flags set in the success callbacks of types 1–3; only resetState clears them.
         */
        var type1Triggered = false
        var type2Triggered = false
        var type3Triggered = false

        /**
         * When false, tryTrigger returns false at its first check; a newly built strategy starts
         * enabled.
         */
        var enabled = true

        fun updateEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun isSceneStarted(): Boolean = sceneStartTime != 0L

        fun hasLastEvent(): Boolean = lastEventTime != 0L

        /**
         * Leaves sceneStartTime alone, so a failed level keeps the scene running while the tap
         * time and shown flags start over.
         */
        open fun resetState() {
            lastEventTime = 0L

            type1Triggered = false
            type2Triggered = false
            type3Triggered = false
        }

        /**
         * Also clears sceneStartTime, so isSceneStarted becomes false.
         */
        open fun reset() {
            resetState()
            sceneStartTime = 0L
        }

        open fun onStep(step: Int) {

        }

        open fun stopScene() {
            sceneStartTime = 0L
        }

        open fun onSceneStart() {}

        open fun onLevelStart(
            gameRequest: GameConfig,
            props: List<AdConfig>,
            step: Int
        ) {
            sceneStartTime = System.currentTimeMillis()
        }

        /**
         * An ended round sets sceneLevel to -1; any other change records the step for the type 2/3
         * choice.
         */
        open fun onLevelChange(step: Int, casinoEnd: Boolean) {
            if (casinoEnd) {
                sceneLevel = -1
            } else {
                sceneLevel = step
                KeyValueStore.instance.debug(step.toString() + StringDecoder.decode(""))
            }
        }

        open fun onLevelFailed(step: Int) {
            resetState()
        }

        open fun onTapped(step: Int) {
            lastEventTime = System.currentTimeMillis()
        }

        open fun onRewardClaimed(step: Int, cashed: Boolean) {}

        /**
         * Returns true as soon as a remote scene request has been sent, not when it succeeds; the
         * outcome reaches the listener later.
         */
        abstract fun tryTrigger(
            gameRequest: GameConfig,
            retry: Int,
            interval: Int,
            props: List<AdConfig>,
            step: Int,
            validation: GameTimeEvent,
            listener: SceneCallback?
        ): Boolean

        /**
         * The logger is looked up by container tag on every call and may be null, so callers use
         * safe calls.
         */
        fun getLogger(): GameLogger? = ServiceLocator.getService(gameContainerTag)
    }

    fun setListener(listener: SceneCallback) {
        this.listener = listener
    }

    /** 当前红包场景完成 */
    fun endCurrentScene() {
        // In the enhanced strategy onSceneStart sets lastTriggerTime to now, so the interval limit
        // counts from the end of the finished scene.
        strategy?.onSceneStart()
    }

    /**
     * Passes the rule's show count and interval, or 2 and 30 seconds when no rule has arrived.
     */
    fun tryTriggerScene(validation: GameTimeEvent): Boolean =
        gameRequest?.let {
            strategy?.tryTrigger(
                it, getCountLimit(), getIntervalLimit(), getSceneProps(),
                gameLevel, validation, listener
            )
        } ?: false

    /**
     * Drops the listener as well, so setListener and startSession must both run again before
     * scenes can fire.
     */
    fun reset() {
        gameLevel = -1
        gameRequest = null
        sceneConfig = null
        strategy?.reset()
        strategy = null
        listener = null
    }

    /**
     * Reading has a side effect: the store is rewritten with only the unexpired entries, in their
     * stored order.
     */
    fun loadGameProps(): List<CacheEntry> {
        val json = GameBusinessStore.getDefaultString()

        // An empty stored string means no props, so parsing and rewriting are skipped.
        if (json.isEmpty()) return emptyList()

        return try {
            val props = GsonUtils.fromJson(
                json,
                GsonUtils.getListType(CacheEntry::class.java)
            ) as List<CacheEntry>

            val validProps = props.filter { !it.isExpired() }

            val remaining = GsonUtils.toJson(validProps)
            GameBusinessStore.setDefaultString(remaining)

            validProps
        } catch (e: Exception) {

            KeyValueStore.instance.info(StringDecoder.decode("") + e.message)
            emptyList()
        }
    }

    /**
     * Has no effect before a strategy exists, and a later startSession creates a strategy that is
     * enabled again.
     */
    fun setEnabled(enabled: Boolean) {
        KeyValueStore.instance.debug(StringDecoder.decode("") + enabled)
        strategy?.updateEnabled(enabled)
    }

    fun onStep(step: Int) {
        strategy?.onStep(step)
    }

    fun stopScene() {
        val current = strategy
        // Only the enhanced strategy uses gameLevel, so only it resets the level when the scene
        // stops.
        if (current is EnhancedRedPacketDetectStrategy) {
            gameLevel = -1
        }
        current?.stopScene()
    }

    fun onLevelStart(step: Int) {
        val current = strategy
        // gameLevel becomes step + 1 even if no request is set; the strategy is only told once a
        // request exists.
        if (current is EnhancedRedPacketDetectStrategy) {
            gameLevel = step + 1
        }
        val request = gameRequest ?: return
        current?.onLevelStart(request, getSceneProps(), step)
    }

    fun onLevelChange(step: Int, casinoEnd: Boolean) {
        strategy?.onLevelChange(step, casinoEnd)
    }

    fun onRewardClaimed(step: Int, cashed: Boolean) {
        strategy?.onRewardClaimed(step, cashed)
    }

    fun onLevelFailed(step: Int) {
        strategy?.onLevelFailed(step)
    }

    fun onTapped(step: Int) {
        strategy?.onTapped(step)
    }

    /**
     * Replies false when there is no session, the rule has no type 1–3 entry, or no unexpired prop
     * remains; otherwise the listener gets the props and a wrapping callback.
     */
    fun requestGameProps(callback: JsCallback) {
        val req = gameRequest ?: return replyFalse(callback)

        if (!hasSceneProps()) return replyFalse(callback)

        val props = loadGameProps()
        if (props.isNotEmpty()) {
            listener?.requestScene(gameLevel, req, props, object : JsCallback {
                override fun callback(jsonObject: JSONObject) {
                    // A positive reply consumes the first stored prop and pushes the new list with
                    // updated = false; the reply is passed on to the caller's callback either way.
                    if (jsonObject.optBoolean(StringDecoder.decode(""), false) == true) {
                        reduceGameProps()
                        notifyListener(false)
                    }

                    callback.callback(jsonObject)
                }
            })
        } else replyFalse(callback)
    }

    /* ─────── 道具管理 ─────── */
    private fun notifyListener(updated: Boolean) {
        // Reloads from the store, so the listener always sees the pruned list.
        val props = loadGameProps()
        listener?.onPropsChanged(updated, props)
    }

    /**
     * The first matching branch wins. Login and loading state are checked before any config flag,
     * and when no branch matches, strategy keeps its earlier value.
     */
    fun startSession(request: GameConfig) {
        this.gameRequest = request

        // 拦截判断→开启游戏道具
        when {
            GameBusinessSdk.getAdController()?.isLoggedIn() == true -> strategy = null
            GameBusinessSdk.getAdController()?.isLoading() == true -> strategy = null
            request.config?.isPropsOff == true -> strategy = null
            request.config?.isPropsLimited == true
                    && request.config?.isPropsLimitReached == true -> strategy = null
            request.config?.isVip == true ->
                strategy = EnhancedRedPacketDetectStrategy(gameContainerTag)
        }

        // 请求
        if (strategy is EnhancedRedPacketDetectStrategy) {
            KeyValueStore.instance.debug(StringDecoder.decode("") + strategy)
            //请求道具配置
            GameAdApi.fetchShowRuleByKey(
                request.sourceId,
                object : GameAdApi.Callback2<ShowRule> {
                    override fun onResult(
                        success: Boolean,
                        ok: ShowRule?,
                        code: String?,
                        errorMsg: String?
                    ) {
                        // On success the rule is stored and, if it has a type 1–3 entry, the
                        // current props are pushed; on failure the code is logged, with -1
                        // standing in when it is null.
                        if (success && ok != null) {
                            sceneConfig = ok
                            KeyValueStore.instance.debug(StringDecoder.decode("") + ok.buildText())

                            // 有场景配置时通知道具更新
                            if (hasSceneProps()) notifyListener(false)

                        } else createLogger()?.log("${StringDecoder.decode("")}${code ?: -1}，${errorMsg ?: ""}")
                    }
                })
        } else KeyValueStore.instance.debug(StringDecoder.decode(""))
    }

    /**
     * Merges the stored props with the new ones, sorts and persists them, then reports an event
     * labelled by resourceType; types other than 1–3 get an empty label.
     */
    private fun addGameProps(
        resourceType: Int,
        newProps: List<CacheEntry>
    ) {
        val existProps = loadGameProps().toMutableList()
        val allProps = mutableListOf<CacheEntry>().let {
            it.addAll(existProps)
            it.addAll(newProps)

            // sortedWith returns a new list, ordered by ascending ttlSeconds with non-positive
            // TTLs last: TTLs [0, 60, 30] become [30, 60, 0].
            it.sortedWith(::compareByTime)
        }
        KeyValueStore.instance.info(
            StringDecoder.decode("") + allProps.joinToString(StringDecoder.decode("")) { "${it.ttlSeconds}" }
        )

        val jsonList = GsonUtils.toJson(allProps)
        GameBusinessStore.setDefaultString(jsonList)

        JSONObject().run {
            put(
                StringDecoder.decode(""), when (resourceType) {
                    1 -> StringDecoder.decode("")
                    2 -> StringDecoder.decode("")
                    3 -> StringDecoder.decode("")
                    else -> ""
                }
            )
            put(StringDecoder.decode(""), gameLevel)
            // Reports the size of the merged list, not the number just granted.
            put(StringDecoder.decode(""), allProps.size)
            put(StringDecoder.decode(""), gameRequest?.sourceId ?: "")
            put(StringDecoder.decode(""), gameRequest?.sourceType ?: "")

            // 游戏道具发放
            EventReporter.report(
                StringDecoder.decode(""),
                this
            )
        }
    }

    /** 是否有类型1、2、3的场景配置 */
    private fun hasSceneProps() = getSceneProps().any {
        // A rule holding only a priority-4 entry still returns false, so prop requests are
        // refused.
        it.priority == 1 || it.priority == 2 || it.priority == 3
    }

    private fun getSceneProps(): List<AdConfig> =
        sceneConfig?.voList ?: emptyList()

    /** 依据类型查找道具 */
    private fun findPropByType(type: Int): AdConfig? =
        getSceneProps().find { it.priority == type }

    private fun getCountLimit() = sceneConfig?.showCount ?: 2
    private fun getIntervalLimit() = sceneConfig?.showTimeInterval ?: 30

    /**
     * Removes the head of the pruned stored list. Because addGameProps sorts, that is the entry
     * with the smallest positive TTL. An empty list stays empty.
     */
    private fun reduceGameProps() {
        val remaining = mutableListOf<CacheEntry>().also {
            it.addAll(loadGameProps())

            // 消耗第一个道具
            it.removeFirstOrNull()
        }
        KeyValueStore.instance.info(
            StringDecoder.decode("") + remaining.joinToString(StringDecoder.decode("")) { "${it.ttlSeconds}" }
        )

        val json = GsonUtils.toJson(remaining)
        GameBusinessStore.setDefaultString(json)
    }

    /**
     * Adds a per-level trigger count, an interval clock, a set of scene types whose reward check
     * failed, and a randomized timer for type 4.
     */
    class EnhancedRedPacketDetectStrategy(gameContainerTag: String) :
        DetectStrategy(gameContainerTag) {
        /**
         * Counts scenes reported through onStep. It is reset on a non-ending level change and on
         * stopScene, and is compared with countLimit.
         */
        private var triggerCount = 0
        private var lastTriggerTime = 0L
        /**
         * Holds scene type numbers (1–3 are added when their reward check fails); a listed type is
         * skipped until resetState clears the set.
         */
        val triggeredLevels = mutableSetOf<Int>()

        // 类型4触发需要
        var lastType4Time = 0L
        /**
         * Seconds to wait before type 4; 0 means type 4 is not armed.
         */
        var type4Interval = 0
        /**
         * True while a reward lookup is pending, which blocks every further trigger until the
         * callback runs.
         */
        var detecting = false


        private fun addLevel(level: Int) = triggeredLevels.add(level)

        private fun isLevelTriggered(level: Int) = level in triggeredLevels

        /**
         * Picks a whole number of seconds from 30 to 60 inclusive.
         */
        private fun rollInterval() {
            type4Interval = (30..60).random()
            KeyValueStore.instance.debug(StringDecoder.decode("") + type4Interval)
        }

        override fun reset() {
            super.reset()
            lastType4Time = 0L
            type4Interval = 0
        }

        /**
         * Each shown scene counts against the limit and restarts the interval clock; a type-4
         * scene also re-arms type 4 with a fresh interval starting now.
         */
        override fun onStep(step: Int) {
            super.onStep(step)
            triggerCount++
            lastTriggerTime = System.currentTimeMillis()
            if (step == 4) {
                lastType4Time = System.currentTimeMillis()
                rollInterval()
            }
        }

        /**
         * Besides clearing the start time, this resets the count and disarms type 4.
         */
        override fun stopScene() {
            super.stopScene()
            triggerCount = 0
            lastType4Time = 0L
            type4Interval = 0
        }

        override fun onLevelStart(
            gameRequest: GameConfig,
            props: List<AdConfig>,
            step: Int
        ) {
            super.onLevelStart(gameRequest, props, step)
            //判断红包场景开启
            val configType4 = props.find { it.priority == 4 }
            val won = step + 1 >= (configType4?.adType ?: 0)
            val shouldStart = if (gameRequest.config?.cacheConfig?.current == 1) won else true
            if (configType4 != null && shouldStart) {
                rollInterval()
                lastType4Time = sceneStartTime
            }
        }

        override fun onLevelChange(step: Int, casinoEnd: Boolean) {
            super.onLevelChange(step, casinoEnd)
            // A new, non-ending level resets the count, so the show limit applies per level.
            if (!casinoEnd) {
                triggerCount = 0
            }
        }

        override fun onSceneStart() {
            super.onSceneStart()
            lastTriggerTime = System.currentTimeMillis()
        }

        override fun resetState() {
            // Clearing triggeredLevels lets types whose reward check failed be tried again after a
            // failed level.
            super.resetState()
            triggeredLevels.clear()
        }

        /**
         * Checks run in a fixed order: guards, then type 1, then type 3 or type 2, then type 4. At
         * most one request is sent per call, and true returns right after it.
         */
        override fun tryTrigger(
            gameRequest: GameConfig,
            countLimit: Int,
            intervalLimit: Int,
            props: List<AdConfig>,
            gameLevel: Int,
            validation: GameTimeEvent,
            listener: SceneCallback?
        ): Boolean {
            // Next come the show-count limit and the interval limit. With intervalLimit 30, any
            // call within 30,000 ms of lastTriggerTime returns false.
            if (!enabled || props.isEmpty() || sceneStartTime == 0L) return false

            // 单场限制
            if (triggerCount >= countLimit) return false

            // 间隔限制
            if (lastTriggerTime > 0 && abs(validation.nowMillis - lastTriggerTime) < intervalLimit * 1000) return false

            if (detecting) {
                KeyValueStore.instance.debug(StringDecoder.decode(""))
                return false
            }

            // 类型1-空闲触发
            val configType1 = props.find { it.priority == 1 }
            // Type 1 needs a tap, no earlier failure or showing, and gameLevel at least the
            // entry's adType.
            if (hasLastEvent()
                && !isLevelTriggered(1)
                && configType1 != null
                && !type1Triggered
                && gameLevel >= configType1.adType
            ) {
                // Both the time since validation.startMillis and the time since the last tap must
                // reach minIdleTime, which defaults to 10 s. A tap 12 s ago with a start 15 s ago
                // fires; a tap 8 s ago does not.
                val deltaNow = TimeUnit.MILLISECONDS
                    .toSeconds(abs(validation.nowMillis - validation.startMillis))
                val deltaTimeStart = TimeUnit.MILLISECONDS
                    .toSeconds(abs(validation.nowMillis - lastEventTime)) //空闲耗时
                val minIdleTime: Long = ((configType1.getExtra(StringDecoder.decode("")) as? Int) ?: 10).toLong()
                if (deltaTimeStart >= minIdleTime && deltaNow >= minIdleTime) {
                    KeyValueStore.instance.debug(StringDecoder.decode(""))
                    // Success marks type 1 as shown; failure blocks type 1 through triggeredLevels
                    // until resetState.
                    requestScene(gameRequest, 1, {
                        getLogger()?.log(StringDecoder.decode(""))

                        listener?.onType1Scene(gameLevel, gameRequest, configType1, it)

                        type1Triggered = true
                    }, {
                        getLogger()?.log(StringDecoder.decode(""))

                        addLevel(1)
                    })
                    return true
                }
            }

            // Matching levels select type 3 and any mismatch selects type 2; only one of them is
            // checked per call.
            if (sceneLevel == gameLevel) {
                // 类型3
                val configType3 = props.find { it.priority == 3 }
                if (hasLastEvent()
                    && !isLevelTriggered(3)
                    && configType3 != null
                    && !type3Triggered
                    && gameLevel >= configType3.adType
                ) {
                    val deltaJumpTime = TimeUnit.MILLISECONDS.toSeconds(
                        abs(
                            validation.nowMillis - lastEventTime
                        )
                    )

                    // Type 3 fires once at least minSuccessTime seconds, default 180, have passed
                    // since the last tap.
                    val minSuccessTime = (configType3.getExtra(StringDecoder.decode("")) as? Int) ?: 180
                    if (deltaJumpTime >= minSuccessTime) {
                        KeyValueStore.instance.debug(StringDecoder.decode(""))
                        requestScene(gameRequest, 3, {
                            getLogger()?.log(StringDecoder.decode(""))

                            listener?.onType3Scene(gameLevel, gameRequest, configType3, it)

                            type3Triggered = true
                        }, {
                            getLogger()?.log(StringDecoder.decode(""))

                            addLevel(3)
                        })
                        return true
                    }
                }
            } else {
                // 类型2
                val configType2 = props.find { it.priority == 2 }
                // Type 2 is also blocked once type 1 has been shown in the current state.
                if (hasLastEvent()
                    && !isLevelTriggered(2)
                    && configType2 != null
                    && !type1Triggered
                    && !type2Triggered
                    && gameLevel >= configType2.adType
                ) {
                    val deltaJumpTime = TimeUnit.MILLISECONDS.toSeconds(
                        abs(
                            validation.nowMillis - lastEventTime
                        )
                    )

                    // Type 2 waits minFailTime seconds since the last tap, default 120.
                    val minFailTime = (configType2.getExtra(StringDecoder.decode("")) as? Int) ?: 120
                    if (deltaJumpTime >= minFailTime) {
                        KeyValueStore.instance.debug(StringDecoder.decode(""))

                        requestScene(gameRequest, 2, {
                            getLogger()?.log(StringDecoder.decode(""))

                            listener?.onType2Scene(gameLevel, gameRequest, configType2, it)

                            type2Triggered = true
                        }, {
                            getLogger()?.log(StringDecoder.decode(""))

                            addLevel(2)
                        })
                        return true
                    }
                }
            }

            // 类型4
            val configType4 = props.find { it.priority == 4 }
            // The same level gate as in onLevelStart, now using the session's gameLevel.
            val won = gameLevel >= (configType4?.adType ?: 0)
            val shouldStart = if (gameRequest.config?.cacheConfig?.current == 1) won else true
            // Type 4 needs no tap, only an armed interval and a type-4 entry.
            if (!isLevelTriggered(4)
                && type4Interval > 0
                && configType4 != null
                && shouldStart
            ) {
                // Seconds since the timer started; with type4Interval 45 and lastType4Time 40 s
                // ago this check fails.
                val b = TimeUnit.MILLISECONDS.toSeconds(abs(validation.nowMillis - lastType4Time))
                if (b >= type4Interval) {
                    KeyValueStore.instance.debug(StringDecoder.decode(""))
                    // Success only notifies the listener; the timer is re-armed when onStep(4)
                    // reports the shown scene. Failure re-arms it from now.
                    requestScene(gameRequest, 4, {
                        getLogger()?.log(StringDecoder.decode(""))

                        listener?.onType4Scene(gameLevel, gameRequest, configType4, it)
                    }, {
                        getLogger()?.log(StringDecoder.decode(""))

                        lastType4Time = System.currentTimeMillis()
                        rollInterval()
                    })
                    return true
                }
            }

            return false
        }

        private fun requestScene(
            request: GameConfig,
            sceneType: Int,
            onSuccess: (RewardInfo) -> Unit,
            onFail: () -> Unit
        ) {
            // Set before the async call and cleared first thing in its callback, so any result,
            // success or not, unblocks detection.
            detecting = true

            // This value is sent with the sourceId and scene type to fetch the reward info.
            val ok = DeviceIdProvider.ecpm()

            GameAdApi.fetchRewardInfo(
                request.sourceId,
                ok,
                sceneType,
                object : GameAdApi.Callback2<RewardInfo> {
                    override fun onResult(
                        success: Boolean,
                        reward: RewardInfo?,
                        code: String?,
                        errorMsg: String?
                    ) {
                        detecting = false

                        if (success && reward != null) {
                            // A successful response whose reward is inactive takes the failure
                            // path.
                            if (!reward.isActive) {
                                getLogger()?.log(
                                    StringDecoder.decode("") + sceneType + StringDecoder.decode("")
                                )
                                onFail.invoke()
                            } else onSuccess.invoke(reward)
                        } else {
                            getLogger()?.log(
                                "${StringDecoder.decode("")}$sceneType${StringDecoder.decode("")}${code ?: -1}，${errorMsg ?: ""}"
                            )
                            onFail.invoke()
                        }
                    }
                })
        }
    }


    /**
     * Same tag-based lookup as DetectStrategy.getLogger; the result may be null.
     */
    private fun createLogger(): GameLogger? =
        ServiceLocator.getService(gameContainerTag)

    /** 回复false */
    private fun replyFalse(callback: JsCallback) {
        // Builds a JSON object with a single false entry and hands it to the callback.
        JSONObject().run {
            put(StringDecoder.decode(""), false)
            callback.callback(this)
        }
    }

    /** 发放游戏道具 */
    fun grantGameProps(
        sceneType: Int,
        reward: RewardInfo2.PropsInfo
    ) {
        // All granted props share one createdAt, TTL and name. A propsNum of 0 or less gives an
        // empty list, yet the store is still rewritten, the event reported and the listener
        // notified.
        val now = System.currentTimeMillis()
        val props = (0 until reward.propsNum).map {
            CacheEntry(
                createdAt = now,
                ttlSeconds = reward.propsExpireTime,
                adKey = reward.propsName,
                adSource = StringDecoder.decode(""),
            )
        }

        addGameProps(sceneType, props)
        notifyListener(true)
    }

    companion object {
        /**
         * Orders by ascending ttlSeconds, puts entries with non-positive TTLs after all positive
         * ones, and treats two non-positive entries as equal.
         */
        private fun compareByTime(
            p1: CacheEntry,
            p2: CacheEntry
        ): Int = when {
            p1.ttlSeconds <= 0 -> if (p2.ttlSeconds <= 0) 0 else 1
            p2.ttlSeconds <= 0 -> -1
            else -> p1.ttlSeconds.compareTo(p2.ttlSeconds)
        }
    }

}
