/*
 * Overlays a floating red-packet progress view on an outside game screen and keeps it in step with
 * task syncs. bindView inflates the layout and wires the "more" button. The first onGameLaunch
 * seeds the shared state (curRedBag, currentTask, progress) from the launch config and renders the
 * float. onSyncTaskSuccess compares each synced task with the previous one to choose between
 * skipping, a reward animation or a plain progress update. Past its null check, each of those
 * paths either calls flushEventQueue directly or hands it to updateData as a callback.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideRedpacketBinding
import com.daltatix.yhyyb.game.bussiness.widget.RedPacketProcessProgressView
import com.talratra.guang.adsource.mediatomsource.BaseGameUIBuilder
import com.talratra.guang.adsource.mediatomsource.CheckpointTask
import com.talratra.guang.adsource.mediatomsource.ConfigBundle
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.ConversionTracker
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.GameLogger
import com.talratra.guang.adsource.mediatomsource.RedPacketError
import com.talratra.guang.adsource.mediatomsource.DefaultOutsideGameUIBuilder
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The listener receives the "more" button submission from onMoreClicked.
 */
internal class RedPacketOutsideGameUIBuilder(context: Context, gameUrl: String, private val listener: Listener) : BaseGameUIBuilder(context, gameUrl) {
    data class RewardInfo(
        val isGetRewards: Boolean = false,
        val rewards: Double = 0.0,
        val from: String = ""
    )

    /**
     * In the code shown, uiState is written only by resetUiState, when the float is clicked.
     */
    val uiState = MutableLiveData<DefaultOutsideGameUIBuilder.State>()
    val rewardResult = MutableLiveData<RewardInfo>()
    /**
     * Coroutines run on the main dispatcher so they can touch views directly. onDestroy cancels
     * this scope, which also drops a pending delayed reward animation.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * This stays null until onGameLaunch finds a bidConfig. While it is null, getCurrentIndex
     * returns -1 and resetUiState, updateProgress and onSyncTaskSuccess return early.
     */
    private var curRedBag: CheckpointTask? = null
    private var binding: WanGameCustomOutsideRedpacketBinding? = null
    /**
     * This holds the balance shown in the float. onGameLaunch, onSyncTaskSuccess and
     * updateProgress overwrite it.
     */
    private var progress = 0.0
    private var currentTask: ConfigBundle.TaskItem? = null
    private var firstAttach = true

    override fun bindView(root: ViewGroup, config: GameConfig) {
        // The binding is inflated attached to root, so the overlay is added to the game container
        // straight away.
        binding = WanGameCustomOutsideRedpacketBinding.inflate(LayoutInflater.from(context), root, true)
        binding?.vRedPacketFloat?.locate2()
        binding?.ivMore?.let {
            // Debouncing keeps rapid taps from firing onSubmit and the tracking event several
            // times.
            ClickUtils.applySingleDebouncing(it) {
                onMoreClicked(config)
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
    }

    override fun onGameLaunch(config: GameConfig) {
        // Only the first call sets up the float entry
        if (!firstAttach) {
            return
        }
        // The flag is cleared before bidConfig is checked, so a launch without bidConfig still
        // uses up the one-time setup.
        firstAttach = false
        binding?.vRedPacketFloat?.dismiss()
        // Returning here leaves curRedBag null, which also makes later syncs return early.
        val item = config.config?.bidConfig ?: return
        curRedBag = item
        currentTask = config.config?.extraInfo
        progress = item.redBagBalance
        val isNewUserTask = item.isNewUserTask()
        val now = System.currentTimeMillis()
        if (isNewUserTask) {
            GameLogger.log(StringDecoder.decode(""))
            // The per-sourceId flag defaults to true and is set to false after the toast, so the
            // next-task toast appears once per source.
            if (GameBusinessStore.getBooleanOrTrueAlt(config.sourceId)) {
                ContextUtils.showToast(
                    context,
                    item.nextTaskName + StringDecoder.decode("") + item.nextTaskRewardStr
                )
                GameBusinessStore.setBooleanInAltStore(false, config.sourceId)
            }
            renderFloat(item, false)
        } else {
            GameLogger.log(StringDecoder.decode(""))
            renderFloat(item, false)
        }
        // The launch timestamp is stored per sourceId, but only when a bidConfig was present.
        GameBusinessStore.setLongInStore(now, config.sourceId)
    }

    /**
     * The float is set up, shown with a click handler, then given a non-animated update at the
     * current balance. immediate maps to forceStartText, and both callers pass false.
     */
    private fun renderFloat(item: CheckpointTask, immediate: Boolean) {
        binding?.vRedPacketFloat?.setup(item, progress)
        binding?.vRedPacketFloat?.showWithClick {
            resetUiState()
        }
        binding?.vRedPacketFloat?.updateData(item, null, RedPacketProcessProgressView.RedPacketProgressState(needAnim = false, forceStartText = immediate, realRedBagBalance = progress))
    }

    override fun onSyncTaskBegin(config: GameConfig, state: RedPacketError) {
        super.onSyncTaskBegin(config, state)
        flushEventQueue()
    }

    override fun onSyncTaskSuccess(config: GameConfig, tasks: ConfigBundle) {
        super.onSyncTaskSuccess(config, tasks)
        val item = tasks.settings
        // With no previous task to compare against, the method returns without flushing the event
        // queue.
        val preItem = curRedBag ?: return
        // Checkpoint unchanged since the last sync: nothing to animate
        if (item.gameType == 1 && item.maxCheckpoint == preItem.maxCheckpoint) {
            GameLogger.log(StringDecoder.decode("") + item.maxCheckpoint)
            flushEventQueue()
            return
        }
        // curRedBag and progress are replaced before branching, so later calls see the new task
        // even when no animation runs.
        val result = item.hasFinishedTask
        curRedBag = item
        progress = item.redBagBalance
        if (result) {
            GameLogger.log(StringDecoder.decode("") + item.maxCheckpoint + StringDecoder.decode("") + preItem.nextCheckpoint)
            ContextUtils.showToast(context, StringDecoder.decode("") + item.thisTaskReward)
            currentTask = tasks.secondaryItem
            scope.launch {
                // The reward animation starts 300 ms later, after the reward toast has been shown.
                delay(300L)
                binding?.vRedPacketFloat?.updateData(
                    item,
                    null,
                    RedPacketProcessProgressView.RedPacketProgressState(
                        needAnim = true,
                        shouldAddReward = true,
                        rewardAmount = item.thisTaskReward,
                        realRedBagBalance = progress
                    )
                )
            }
            // next is the task just stored. The next-task toast is skipped once every task is
            // finished.
            val next = curRedBag
            if (next != null) {
                if (!next.hasFinishedAllTask) {
                    ContextUtils.showToast(
                        context,
                        next.nextTaskName + StringDecoder.decode("") + next.nextTaskRewardStr
                    )
                }
            }
            flushEventQueue()
        } else {
            // Example: maxCheckpoint 4 and nextCheckpoint 5 means one checkpoint remains. The next
            // reward is toasted and the view updates from preItem without the animation flag.
            if (item.gameType == 1 && item.maxCheckpoint == item.nextCheckpoint - 1) {
                GameLogger.log(StringDecoder.decode("") + item.maxCheckpoint + StringDecoder.decode("") + item.nextCheckpoint)
                ContextUtils.showToast(context, StringDecoder.decode("") + item.nextTaskRewardStr)
                binding?.vRedPacketFloat?.updateData(item, preItem, RedPacketProcessProgressView.RedPacketProgressState(realRedBagBalance = progress)) {
                    flushEventQueue()
                }
            } else {
                GameLogger.log(StringDecoder.decode(""))
                // Any other unfinished case animates the progress change from preItem to item.
                binding?.vRedPacketFloat?.updateData(item, preItem, RedPacketProcessProgressView.RedPacketProgressState(needAnim = true, forceStartText = false, realRedBagBalance = progress)) {
                    flushEventQueue()
                }
            }
        }
    }

    fun onRewardFinished(rewardTask: GameConfig?, isLastTaskFinished: Boolean) {
        flushEventQueue()
    }

    fun onCloseRequested() {
        flushEventQueue()
    }

    private fun flushEventQueue() {
        val builder = eventQueue
        builder?.eventCompleted()
    }

    /**
     * Example: gameType 1 with maxCheckpoint 3 returns 3. Any other gameType, or no task, returns
     * -1.
     */
    fun getCurrentIndex(): Int {
        return curRedBag?.let {
            if (it.gameType == 1) {
                it.maxCheckpoint
            } else {
                -1
            }
        } ?: -1
    }

    private fun resetUiState() {
        val item = curRedBag ?: return
        // The state is only published once at least one reward has been finished.
        if (item.finishedRewardCount >= 1) {
            uiState.value = DefaultOutsideGameUIBuilder.State(
                isFloatAlipayNameHide = false,
                alipayRealName = ""
            )
        }
    }

    fun updateProgress(newProgress: Double) {
        // progress is stored even without a task, so the next render of the float uses it.
        progress = newProgress
        val item = curRedBag ?: return
        binding?.vRedPacketFloat?.updateData(item, null, RedPacketProcessProgressView.RedPacketProgressState(needAnim = false, realRedBagBalance = newProgress))
    }

    private fun onMoreClicked(config: GameConfig) {
        val curLevel = getCurrentIndex()
        // The listener receives the next task's reward text, or an empty string when all tasks are
        // finished or no task exists, plus the current index.
        listener.onSubmit(curRedBag?.let {
            if (it.hasFinishedAllTask) {
                ""
            } else {
                it.nextTaskRewardStr
            }
        } ?: "", curLevel)
        val extra = JSONObject()
            .apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                // The level field is added only for a non-negative index, which means a gameType 1
                // task.
                if (curLevel >= 0) {
                    put(StringDecoder.decode(""), curLevel)
                }
                put(StringDecoder.decode(""), config.sourceId)
                put(StringDecoder.decode(""), config.sourceType)
            }

        // The tracking event fires after the listener call, with the source id and type attached.
        ConversionTracker.trackEvent(StringDecoder.decode(""), extra)
    }

    /**
     * The host implements this to react to the "more" button submission and to dismissal.
     */
    interface Listener {
        fun onSubmit(nextRewardText: String, currentIndex: Int)

        fun onDismiss()
    }
}
