/*
 * Builds the speed-pass overlay shown outside the game: bindView inflates the layout into the host
 * group, wires the "more" button and registers for EventBus time ticks that refresh the countdown
 * tip. When a task sync succeeds, configBundle.version picks one of two dialogs, and confirming
 * either one reports completion through PassCallback.onFinish(true). For version 1, the shared
 * flags resumed and pendingSpeedPass, plus syncJob, decide whether completion happens at once, on
 * the next onResume, or after a timeout. bindView must run before events arrive, and onDestroy
 * undoes its EventBus registration and cancels all pending work.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass2Dialog
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass3Dialog
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideSpeedPassBinding
import com.talratra.guang.adsource.mediatomsource.AdReporter
import com.talratra.guang.adsource.mediatomsource.BaseGameUIBuilder
import com.talratra.guang.adsource.mediatomsource.ConfigBundle
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.GameTimeEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class SpeedPassOutsideGameUIBuilder(
    context: Context, containerTag: String, private val listener: PassCallback
) : BaseGameUIBuilder(context, containerTag) {

    /**
     * Runs on the main thread and is cancelled in onDestroy, so a pending delayed finish cannot
     * fire after destruction.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Null until bindView runs; every view access uses ?., so calls made before binding do
     * nothing.
     */
    private var binding: WanGameCustomOutsideSpeedPassBinding? = null

    /**
     * Holds the delayed finish started by a version 1 confirm while not resumed; cancelSync
     * cancels it and clears it.
     */
    private var syncJob: Job? = null

    /**
     * Set to true in onResume; no shown code sets it back to false.
     */
    private var resumed: Boolean = false

    /**
     * Set when a version 1 dialog is confirmed, so that a later onResume finishes the pass
     * immediately instead of waiting for the timer.
     */
    private var pendingSpeedPass: Boolean = false

    /**
     * Starts true, so onGameLaunch refreshes the tip only on its first call.
     */
    private var updatePending: Boolean = true

    override fun bindView(group: ViewGroup, gameConfig: GameConfig) {
        val inflatedView = WanGameCustomOutsideSpeedPassBinding.inflate(
            LayoutInflater.from(context),
            group,
            true
        )
        binding = inflatedView
        inflatedView.speedPassTimeTips?.locate()
        inflatedView.ivMore?.run {
            setImageResource(R.mipmap.wan_game_business_img_more)
            // Debouncing ignores repeated taps, so onFinish and the report run once per burst of
            // clicks.
            ClickUtils.applySingleDebouncing(this) {
                onMoreClicked(gameConfig, it)
            }
        }
        // 注册事件总线
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // 取消事件总线
        EventBus.getDefault().unregister(this)
        // 取消数据同步
        cancelSync()
        // 取消数据协程
        scope.cancel()
    }

    override fun onGameLaunch(gameConfig: GameConfig) {
        // 仅首次回调时更新倒计时提示
        if (!updatePending) return
        updatePending = false
        // Uses task id 0L when any link from config down to task is null.
        binding?.speedPassTimeTips?.update(
            gameConfig.sourceId,
            (gameConfig.config?.adParams?.task?.id ?: 0L)
        )
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Example: confirm while paused with a 5000 ms timeout, then resume after 2 s; the job is
        // cancelled and onFinish(true) runs at 2 s instead of 5 s.
        if (pendingSpeedPass) {
            cancelSync()
            listener.onFinish(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onTimeTickerEvent(event: GameTimeEvent) {
        // Ignores the event's content and reads ids from currentState, with defaults when the
        // state or config is missing.
        val sourceId = currentState?.config?.sourceId ?: ""
        val taskId = currentState?.config?.config?.adParams?.task?.id ?: 0L
        binding?.speedPassTimeTips?.update(sourceId, taskId)
    }

    override fun onSyncTaskSuccess(gameRequest: GameConfig, configBundle: ConfigBundle) {
        super.onSyncTaskSuccess(gameRequest, configBundle)
        // Version 1 shows the Pass2 dialog, versions 2 and 3 show the Pass3 dialog, and any other
        // version only completes the queued event.
        when (configBundle.version) {
            1 -> {
                val rankInfo = configBundle.signInfo
                val taskInfo = configBundle.expireInfo
                if (rankInfo == null || taskInfo == null) {
                    // Without both infos no dialog is shown; the queued event is marked done so
                    // the queue can continue.
                    eventQueue?.eventCompleted()
                    return
                }
                GameSpeedPass2Dialog.show(
                    context, gameRequest, rankInfo, taskInfo, object : DialogCallback {
                        override fun onDismiss() = Unit
                        override fun onConfirm() {
                            pendingSpeedPass = true
                            if (resumed) {
                                listener.onFinish(true)
                            } else {
                                // 默认5秒
                                syncJob = scope.launch {
                                    // Example: timeoutMillis is null, so after 5000 ms AdReporter
                                    // is finished and onFinish(true) is called.
                                    delay(gameRequest.config?.adParams?.timeoutMillis ?: 5000)
                                    AdReporter.finish()
                                    listener.onFinish(true)
                                }
                                AdReporter.start(StringDecoder.decode(""))
                            }
                        }
                    })
            }

            2, 3 -> {
                GameSpeedPass3Dialog.showDialog(
                    context,
                    gameRequest,
                    configBundle.version,
                    object : DialogCallback {
                        override fun onDismiss() = Unit
                        override fun onConfirm() {
                            // Versions 2 and 3 finish at once, with no pending flag or timer.
                            listener.onFinish(true)
                        }
                    })
            }

            else -> eventQueue?.eventCompleted()
        }

    }

    private fun onMoreClicked(gameConfig: GameConfig, view: View) {
        // 点击后调用
        listener.onFinish()
        val args = JSONObject()
        args.put(StringDecoder.decode(""), StringDecoder.decode(""))
        args.put(StringDecoder.decode(""), StringDecoder.decode(""))
        args.put(StringDecoder.decode(""), gameConfig.sourceId)
        args.put(StringDecoder.decode(""), gameConfig.sourceType)
        // 事件上报
        EventReporter.report(StringDecoder.decode(""), args)
    }

    private fun cancelSync() {
        // AdReporter.finish runs even when no job was started.
        syncJob?.cancel()
        syncJob = null
        AdReporter.finish()
    }

    /**
     * Receives true from the dialog confirm paths and the default false from the "more" button.
     */
    interface PassCallback {
        /**
         * @param finished 是否正常完成。
         */
        fun onFinish(finished: Boolean = false)
    }
}
