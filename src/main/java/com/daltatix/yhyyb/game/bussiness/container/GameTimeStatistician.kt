/*
 * Tracks a game's running time with a repeating timer and routes each tick to reporting, prop
 * scenes and an event bus. start() creates the Interval, stamps the session and last-report times,
 * and wires the ReferenceCounter both to AdVisibilityEvent posts and to
 * GameLifecycleAndAdShowNotifier. The notifier pauses the timer while any scope is entered or an
 * interstitial is shown, and resumes it once both have cleared. attachGameInfo supplies the
 * GameConfig that decides each tick's branch, and stop() clears this state so start() can run
 * again.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.content.Context
import com.biz.base.utils.interval.Interval
import com.biz.base.utils.interval.IntervalStatus
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.talratra.guang.adsource.mediatomsource.AdVisibilityEvent
import com.talratra.guang.adsource.mediatomsource.GameLifecycleEvent
import com.talratra.guang.adsource.mediatomsource.EventBus
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.GameTimeEvent
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.ServiceLocator2
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.koin.java.KoinJavaComponent

/**
 * 统计游戏运行时长
 */
class GameTimeStatistician {
    /**
     * 键常量
     */
    object Keys {
        @JvmField
        val KEY_PRIMARY = StringDecoder.decode("")
        @JvmField
        val KEY_SECONDARY = StringDecoder.decode("")
        @JvmField
        val KEY_TERTIARY = StringDecoder.decode("")
    }

    /**
     * 暂停/恢复状态标记
     */
    private var paused = false

    /**
     * TAG：用于日志前缀
     */
    private val tag = GameTimeStatistician::class.java.simpleName

    /**
     * Non-null only between start() and stop(); the lifecycle notifier pauses and resumes it.
     */
    private var timer: Interval? = null

    /**
     * Set by markAdShown and markAdHidden; while true, each tick in the hidden branch adds
     * TICK_INTERVAL_MS to the game's stored total.
     */
    private var adShowing = false

    // 缓存的当前游戏信息：用于后续上报
    private var gameInfo: GameConfig? = null

    /**
     * refCounter
     */
    private val counter = ReferenceCounter()

    /**
     * Stays 0 when start() runs before a preload game is attached, so the first valid tick reports
     * at once because its gap from 0 exceeds any interval.
     */
    private var lastReportTime = 0L

    /**
     * 生命周期与广告显示通知
     */
    private val lifecycleNotifier = GameLifecycleAndAdShowNotifier(onResume = {
        KeyValueStore.log(tag + StringDecoder.decode(""))
        EventBus.getDefault().post(GameLifecycleEvent(true))
        KeyValueStore.log(tag + StringDecoder.decode(""))
        resumeTimer()
    }, onPause = {
        KeyValueStore.log(tag + StringDecoder.decode(""))
        EventBus.getDefault().post(GameLifecycleEvent(false))
        KeyValueStore.log(tag + StringDecoder.decode(""))
        pauseTimer()
    })

    /**
     * Its interstitial callbacks reach the notifier through the listener added in attachGameInfo;
     * pause, resume and reset are passed straight through.
     */
    private val adStateManager = AdStateManager()

    /**
     * 记录游戏开始时间
     */
    private var sessionStartTime: Long = 0

    /**
     * 设置游戏暂停或恢复
     */
    fun setPaused(paused: Boolean) {
        // This flag only gates reportGameTime; the timer keeps ticking.
        this.paused = paused
    }

    /**
     * 游戏是否暂停
     */
    fun isPaused(): Boolean = paused

    /**
     * The type argument is ignored, so one flag covers every ad type.
     */
    fun markAdShown(type: Int) {
        adShowing = true
    }

    fun markAdHidden(type: Int) {
        adShowing = false
    }

    fun onAppResume() {
        adStateManager.resume()
    }

    fun onAppPause() {
        adStateManager.pause()
    }

    fun resetStartTime() {
        sessionStartTime = System.currentTimeMillis()
    }

    /**
     * Each enterScope needs a matching exitScope. The first entry starts the counter, which posts
     * AdVisibilityEvent(false) and pauses the timer through the notifier. The log shows the
     * started state before the change.
     */
    fun enterScope(scope: String) {
        KeyValueStore.log(tag + StringDecoder.decode("") + scope + StringDecoder.decode("") +  counter.isStarted())
        counter.begin()
    }

    /**
     * Extra exits beyond the matching entries are absorbed, because the counter clamps its depth
     * at zero.
     */
    fun exitScope(scope: String) {
        KeyValueStore.log(tag + StringDecoder.decode("") + scope  + StringDecoder.decode("") + counter.isStarted())
        counter.end()
    }

    fun attachGameInfo(gameInfo: GameConfig) {
        this.gameInfo = gameInfo
        // Forwards interstitial events into the notifier so that they pause and resume the timer.
        adStateManager.addListener(object : AdStateManager.Listener {
            override fun onInterstitialShown(type: Int) {
                this@GameTimeStatistician.onInterstitialShown(type)
            }

            override fun onInterstitialDismissed(type: Int) {
                this@GameTimeStatistician.onInterstitialDismissed(type)
            }
        })
    }

    /**
     * 启动
     */
    fun start(context: Context) {
        // Only an active timer blocks a restart; in any other state a new Interval replaces the
        // reference.
        if (timer?.state == IntervalStatus.STATE_ACTIVE) {
            KeyValueStore.log(tag + StringDecoder.decode(""))
            return
        }
        timer = Interval(-1L, TICK_INTERVAL_MS, TimeUnit.MILLISECONDS, 0L, 1000L)
            .subscribe {
                val now = System.currentTimeMillis()
                val event = GameTimeEvent(now, sessionStartTime)
                val scope = context.toString()
                // Hidden games accumulate ad time, and VIP games drive prop scenes and the scope
                // service keyed by the context string. The interval report and the event post run
                // on every tick either way.
                if (gameInfo?.config?.isHidden == true) {
                    reportGameTime()
                } else if (gameInfo?.config?.isVip == true) {
                    getPropsSceneManager(scope)?.tryTriggerScene(event)
                    ServiceLocator2.resolveScopeService(scope)?.tick()
                }
                reportIfIntervalElapsed(now)
                EventBus.getDefault().post(event)
            }
            .finish {
            }
            .start()
        // The session time is stamped after the timer starts. lastReportTime is seeded only for
        // preload games, so their first report comes one full interval later.
        val now = System.currentTimeMillis()
        sessionStartTime = now
        if (isCurrentGameValid()) {
            lastReportTime = now
        }
        // These listeners are added before bindTo, so on each transition the AdVisibilityEvent is
        // posted before the notifier pauses or resumes the timer. stop() clears them, so each
        // start registers a fresh set.
        counter.addOnStopListener {
            KeyValueStore.log(tag + StringDecoder.decode(""))
            EventBus.getDefault().post(AdVisibilityEvent(true))
        }.addOnStartListener {
            KeyValueStore.log(tag + StringDecoder.decode(""))
            EventBus.getDefault().post(AdVisibilityEvent(false))
        }
        lifecycleNotifier.bindTo(counter)
    }

    /**
     * 停止
     */
    fun stop() {
        // The notifier reset fires no onResume, since the timer is cancelled at the same point.
        gameInfo = null
        timer?.cancel()
        timer = null
        lastReportTime = 0
        sessionStartTime = 0
        counter.clear()
        lifecycleNotifier.reset()
        paused = false
        adShowing = false
        adStateManager.reset()
    }

    private fun reportGameTime() {
        if (paused) {
            return
        }
        val game = gameInfo ?: return
        if (adShowing) {
            // Adds TICK_INTERVAL_MS (1000 ms) per tick under the source id and the ad task id, or
            // under -1 when the config has no task.
            GameBusinessStore.addLongForIndexedKey(game.sourceId, TICK_INTERVAL_MS, game.config?.adParams?.task?.id ?: -1L)
        }
    }

    private fun reportIfIntervalElapsed(time: Long) {
        if (isCurrentGameValid()) {
            // Defaults to 3 minutes (180000 ms). If lastReportTime was set at start, the report
            // fires on the first tick at least 180000 ms later. abs lets a backward clock jump of
            // that size trigger it too.
            val interval = gameInfo?.config?.timeoutMs ?: 3 * 60 * 1000L
            if (abs(time - lastReportTime) >= interval) {
                KeyValueStore.log(tag + StringDecoder.decode(""))
                gameInfo?.let {
                    // Reports the configured interval, not the actual elapsed gap.
                    GameAdApi.reportKeyValue(it.sourceId, interval)
                }
                lastReportTime = time
            }
        }
    }

    /**
     * 判断游戏信息是否可用
     */
    private fun isCurrentGameValid(): Boolean {
        val game = gameInfo ?: return false
        // Only preload configs count as valid for interval reporting and last-report seeding.
        return game.config?.isPreload == true
    }

    /**
     * 暂停计时
     */
    private fun pauseTimer() {
        timer?.pause()
    }

    /**
     * 恢复计时
     */
    private fun resumeTimer() {
        timer?.resume()
    }


    private fun onInterstitialShown(type: Int) {
        KeyValueStore.log(tag + StringDecoder.decode(""))
        lifecycleNotifier.notifyAdShown()
    }

    private fun onInterstitialDismissed(type: Int) {
        KeyValueStore.log(tag + StringDecoder.decode(""))
        // Type 1 dismissals also log a warning before the resume check.
        if (type == 1) {
            KeyValueStore.logWarning(StringDecoder.decode(""))
        }
        lifecycleNotifier.notifyAdHidden()
    }

    /**
     * 引用计数器：在 0->1 与 1->0 转换时通知监听器
     */
    class ReferenceCounter {

        private val stopListeners = mutableListOf<(ReferenceCounter) -> Unit>()
        private val startListeners = mutableListOf<((ReferenceCounter) -> Unit)>()
        /**
         * Counts unmatched begin calls; it never goes negative because end clamps it.
         */
        private var depth = 0
        private var started = false

        fun isStarted() = started

        /**
         * Start listeners fire only on the 0 to 1 transition; for example, begin, begin gives a
         * single start callback.
         */
        fun begin() {
            if (++depth > 0 && !started) {
                started = true
                startListeners.forEach { it.invoke(this) }
            }
        }

        fun addOnStartListener(listener: ((ReferenceCounter) -> Unit)): ReferenceCounter {
            startListeners.add(listener)
            return this
        }

        fun addOnStopListener(listener: (ReferenceCounter) -> Unit): ReferenceCounter {
            stopListeners.add(listener)
            return this
        }

        /**
         * Also drops every listener, so listeners must be added again before the counter is
         * reused.
         */
        fun clear() {
            depth = 0
            started = false
            stopListeners.clear()
            startListeners.clear()
        }

        /**
         * Stop listeners fire only when depth returns to 0; calling end when depth is already 0
         * does nothing.
         */
        fun end() {
            if (depth <= 0) {
                depth = 0
                return
            }
            depth--
            if (started && depth == 0) {
                started = false
                stopListeners.forEach { it.invoke(this) }
            }
        }
    }

    /**
     * Merges counter state and interstitial visibility into one paused or resumed signal. onPause
     * fires once when either one becomes active, and onResume fires once when both are clear.
     * pauseDispatched blocks repeat dispatches.
     */
    class GameLifecycleAndAdShowNotifier(private val onResume: (GameLifecycleAndAdShowNotifier) -> Unit, private val onPause: (GameLifecycleAndAdShowNotifier) -> Unit) {
        private var adShowing = false
        private var pauseDispatched = false
        private var inForeground = false
        private fun tryDispatchPause() {
            if (pauseDispatched) {
                return
            }
            // For example, an ad shown and then a scope entered gives only one onPause; the second
            // trigger is ignored.
            if (inForeground || adShowing) {
                pauseDispatched = true
                onPause(this)
            }
        }

        private fun tryDispatchResume() {
            if (!pauseDispatched) {
                return
            }
            // Resume waits for both: an ad hidden while a scope is still entered does nothing
            // until the counter stops.
            if (!inForeground && !adShowing) {
                pauseDispatched = false
                onResume(this)
            }
        }

        fun notifyAdShown() {
            adShowing = true
            tryDispatchPause()
        }

        fun reset() {
            pauseDispatched = false
            adShowing = false
            inForeground = false
        }

        fun notifyAdHidden() {
            adShowing = false
            tryDispatchResume()
        }

        /**
         * A counter start sets inForeground and may pause; a counter stop clears it and may
         * resume.
         */
        fun bindTo(counter: ReferenceCounter) {
            counter.addOnStopListener {
                inForeground = false
                tryDispatchResume()
            }.addOnStartListener {
                inForeground = true
                tryDispatchPause()
            }
        }
    }

    companion object {
        /**
         * Passed to the Interval constructor and also added once per tick in reportGameTime.
         */
        const val TICK_INTERVAL_MS = 1000L
    }
}

/**
 * Returns null when no Koin scope has this tag or the scope holds no GameTimeStatistician.
 */
fun gameTimeStatisticianFor(gameContainerTag: String): GameTimeStatistician? =
    KoinJavaComponent.getKoin().getScopeOrNull(gameContainerTag)?.getOrNull<GameTimeStatistician>()
