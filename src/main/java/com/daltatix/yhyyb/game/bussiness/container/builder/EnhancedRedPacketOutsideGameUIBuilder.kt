/*
 * Drives the in-game red packet overlay: a piggy-bank progress view, a sidebar entry, a "more"
 * button and a chain of reward and guide dialogs. The host calls bindView first to inflate the
 * layout, then onGameLaunch once to seed curTaskReward from the cached config. The onSyncTask*
 * callbacks update that reward and the reward-shown timing flags. onSyncTaskSuccess picks one
 * dialog, whose dismissal goes through showRedPacketFlow into dispatchTaskReward, which completes
 * the shared event queue and restarts the props level. EventBus ticks add money to the piggy view
 * while a reward is marked shown, and VIP-state events hide or restore the piggy view and props.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhanceRedPacketSidebarGuideDialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketDailyCashDialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess1Dialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess2Dialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess3Dialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketRewardTips
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketSidebar
import com.daltatix.yhyyb.game.bussiness.container.props.GameEnhancedRedPacketScene4Dialog
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsScene4EnhancedRedPacket1Dialog
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsScene4EnhancedRedPacketDialog
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsUseDialog
import com.daltatix.yhyyb.game.bussiness.container.props.PropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideEnhancedRedpacketBinding
import com.talratra.guang.adsource.mediatomsource.AdConfig
import com.talratra.guang.adsource.mediatomsource.CacheEntry
import com.talratra.guang.adsource.mediatomsource.ConfigBundle
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.ConversionTracker
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.BaseGameUIBuilder
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.ProductInfo2
import com.talratra.guang.adsource.mediatomsource.RedBagUpdateEvent
import com.talratra.guang.adsource.mediatomsource.RedPacketError
import com.talratra.guang.adsource.mediatomsource.RewardConfig
import com.talratra.guang.adsource.mediatomsource.RewardInfo
import com.talratra.guang.adsource.mediatomsource.RewardInfo2
import com.talratra.guang.adsource.mediatomsource.ServiceLocator2
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.SyncTaskEndResult
import com.talratra.guang.adsource.mediatomsource.GameTimeEvent
import com.talratra.guang.adsource.mediatomsource.VideoAdRewardInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/** 强化版红包容器ui */
class EnhancedRedPacketOutsideGameUIBuilder(
    context: Context,
    container: String,
    private val listener: Listener
) : BaseGameUIBuilder(context, container), GameEnhancedRedPacketSidebar.RedPacketCallback {
    /**
     * Game ids that take a different path for task one: their reward-shown flag is set at sync
     * begin and cleared at sync end, instead of being set on launch or dispatch and cleared on
     * sync success.
     */
    companion object {
        /**
         * 特殊处理的游戏id
         */
        private val skippedGameIds = listOf(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )

    }

    /**
     * Null until bindView inflates the layout, so every view access below uses safe calls and does
     * nothing before binding.
     */
    private var binding: WanGameCustomOutsideEnhancedRedpacketBinding? = null

    /**
     * Gate for onTimeTickerEvent's automatic money adding; markRewardShown sets it and
     * clearRewardShown resets it.
     */
    private var rewardShown = false
    /**
     * Set to true while a finish-task dialog chain started by onSyncTaskSuccess is pending, and
     * set back to false in dispatchTaskReward.
     */
    private var awaitingReward = false
    /**
     * Wall-clock millis of the last mark or auto-add, used by the ticker to space auto-adds at
     * least 3000 ms apart; 0 after clearRewardShown.
     */
    private var lastRewardTime = 0L

    /**
     * 当前的任务奖励
     */
    private var curTaskReward: RewardConfig? = null

    /**
     * Copied from ConfigBundle.level on a non-VIP sync success; a value of 4 makes
     * showRedPacketFlow show the sidebar guide dialog first.
     */
    private var taskStatus = 0

    /**
     * Actions the host performs when the user confirms dialogs or taps sidebar items; this class
     * only routes to them.
     */
    interface Listener {

        fun claimCoinReward()

        fun claimDailyCash()

        fun onDailyCashClaim()

        /**
         * rewardIndex is getCurrentRewardIndex(), so it is -1 whenever the current task is not
         * task one.
         */
        fun onRewardProgress(rewardIndex: Int, taskReward: RewardConfig?)

        fun onSidebarRefresh()

        fun onRewardNotice(notice: ProductInfo2)
    }

    /**
     * Reward snapshot carried by the two LiveData streams exposed through the getters below.
     */
    data class RewardState(
        val isFirstReward: Boolean = false,
        val rewards: Double = 0.0,
        val from: String = ""
    )

    /**
     * One-shot guard for onGameLaunch: it starts true and is cleared on the first call, so later
     * launches return at once.
     */
    private var initialized = true

    /**
     * 侧边栏
     */
    private val sidebarLazy = lazy {
        // Created lazily on first access through sidebar, with this builder as its
        // RedPacketCallback.
        GameEnhancedRedPacketSidebar(
            context,
            this
        )
    }

    /**
     * Exposed through getRewardLiveData for outside observers.
     */
    private val rewardLiveData = MutableLiveData<RewardState>()
    /**
     * Exposed through getEventLiveData for outside observers.
     */
    private val eventLiveData = MutableLiveData<RewardState>()

    /**
     * Main-thread scope for the delayed sidebar refresh in onGameLaunch; cancelled in onDestroy so
     * pending delays do not touch views afterwards.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Reading this property forces the lazy creation, so onDestroy and refreshUserInfo create the
     * sidebar if nothing has touched it yet.
     */
    private val sidebar get() = sidebarLazy.value

    /**
     * Sidebar callbacks forward to the host Listener; onWithdrawClick and onGameClick both map to
     * claimDailyCash, and countdown ticks are ignored.
     */
    override fun onTaskClick() = listener.onDailyCashClaim()
    override fun onWithdrawClick() = listener.claimDailyCash()
    override fun onInviteClick() = listener.claimCoinReward()
    override fun onGameClick() = listener.claimDailyCash()
    override fun onCountdownTick(time: Long) {}
    override fun onProductClick(product: ProductInfo2) = listener.onRewardNotice(product)
    override fun onConvertCash() = listener.onSidebarRefresh()
    /**
     * The redeem-code tap reopens the sidebar rather than calling the host.
     */
    override fun onRedeemCodeClick() = GameEnhancedRedPacketSidebar.show(context(), sidebar)


    /**
     * Dialog callback for the type-two finish-task dialog: confirm claims the coin reward, and
     * dismissal resumes the red packet flow for the same game config.
     */
    private inner class FinishTask2FirstRewardCallback(
        private val builder: EnhancedRedPacketOutsideGameUIBuilder,
        private val gameConfig: GameConfig
    ) : DialogCallback {
        override fun onConfirm() {
            builder.listener.claimCoinReward()
        }

        override fun onDismiss() {
            showRedPacketFlow(gameConfig)
        }
    }

    /**
     * Same behaviour as FinishTask2FirstRewardCallback, used for finish-task dialogs that are
     * neither type two nor type three.
     */
    private inner class FinishTask2NormalCallback(
        private val builder: EnhancedRedPacketOutsideGameUIBuilder,
        private val gameConfig: GameConfig
    ) : DialogCallback {
        override fun onConfirm() {
            builder.listener.claimCoinReward()
        }

        override fun onDismiss() {
            showRedPacketFlow(gameConfig)
        }
    }

    /**
     * Builds the action that runs after the piggy view's finish-task animation: it opens the
     * daily-cash dialog for the given bound, then resumes the red packet flow on dismiss.
     */
    private fun finishTask2SignInAction(
        maxAmountBound: ConfigBundle.MaxAmountBound?,
        outsideGameUIBuilder: EnhancedRedPacketOutsideGameUIBuilder,
        gameConfig: GameConfig
    ): () -> Unit =
        {
            GameEnhancedRedPacketDailyCashDialog.showDailyCashRespNew(context(), gameConfig, maxAmountBound, object :
                DialogCallback {
                override fun onConfirm() {
                    outsideGameUIBuilder.listener.claimCoinReward()
                }

                override fun onDismiss() {
                    showRedPacketFlow(gameConfig)
                }
            })
        }

    /**
     * 更多按钮的点击回调
     */
    @SensorsDataInstrumented
    private fun onMoreClicked(gameConfig: GameConfig, view: View) {
        // The index is computed once and reused for both the host callback and the tracking
        // payload, so both see the same value.
        val rewardIndex = getCurrentRewardIndex()
        listener.onRewardProgress(rewardIndex, curTaskReward)
        val jsonObject = JSONObject()
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))
        // The index key is added only for task one; for other tasks or no reward (-1) the payload
        // omits it.
        if (rewardIndex >= 0) {
            jsonObject.put(StringDecoder.decode(""), rewardIndex)
        }
        jsonObject.put(StringDecoder.decode(""), gameConfig.sourceId)
        jsonObject.put(StringDecoder.decode(""), gameConfig.sourceType)
        ConversionTracker.trackEvent(StringDecoder.decode(""), jsonObject)
        // Reports the click to the auto-track helper, which the @SensorsDataInstrumented
        // annotation pairs with.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 侧边栏入口点击事件
     */
    @SensorsDataInstrumented
    private fun onSidebarEnterClicked(view: View) {
        // Opens the sidebar; the lazy property creates it on first use.
        GameEnhancedRedPacketSidebar.show(context(), sidebar)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Shown when a task-one sync lands one step before the checkpoint. The piggy view is updated
     * to nextTaskReward only after the dialog dismisses, and then the flow continues;
     * currentTaskReward is not read.
     */
    private fun showProcess1Reward(
        gameConfig: GameConfig,
        currentTaskReward: RewardConfig?,
        nextTaskReward: RewardConfig
    ) {
        GameEnhancedRedPacketProcess1Dialog.show(
            context(),
            gameConfig,
            GameEnhancedRedPacketProcess1Dialog.PopType.RewardPopType,
            nextTaskReward,
            object :
                DialogCallback {
                override fun onConfirm() {
                }

                override fun onDismiss() {
                    // Deferring the update to dismissal keeps the progress view unchanged while
                    // the dialog is on screen.
                    binding?.piggyView?.updateTaskReward(nextTaskReward)
                    showRedPacketFlow(gameConfig)
                }
            })
    }

    /**
     * Callback shared by the type 1, 2 and 3 prop scene dialogs; index is the scene type number
     * passed by the caller, not the level index the scene manager supplied.
     */
    private fun createDialogListener(index: Int) =
        object :
            GamePropsScene4EnhancedRedPacketDialog.Callback2 {
            override fun onConfirm() {

            }

            override fun onDismiss() {
                // Any dismissal reports the level as failed to the props scene manager for that
                // type number.
                getPropsSceneManager(container())?.onLevelFailed(index)
            }

            override fun isAdEnabled(): Boolean {
                // Tells the dialog whether the ad-free path applies, based on the scope service
                // state type.
                return hasAdFreeRight()
            }

            // A null props description grants nothing; otherwise the props are granted for this
            // type number.
            override fun rewardProps(description: RewardInfo2.PropsInfo?) {
                description?.let {
                    getPropsSceneManager(container())?.grantGameProps(index, it)
                }
            }

            // Cash red bag rewards skip the manager and only show a reward tip.
            override fun rewardJust(description: RewardInfo2.CashRedBagInfo?) {
                description?.let {
                    show4JustReceiveReward(it)
                }
            }
        }

    /**
     * Shows a reward tip with the first slot null and the cash red bag amount in the second slot.
     */
    private fun show4JustReceiveReward(
        description: RewardInfo2.CashRedBagInfo,
    ) {
        showRewardTips(null, description.amount, {})
    }

    /**
     * Either description may be null, so the tip can end up with one or both values missing.
     */
    private fun show4ReceiveVideoAdReward(
        description: RewardInfo2.RedBagInfo?,
        description2: RewardInfo2.AmountInfo?
    ) {
        showRewardTips(
            description2?.amount,
            description?.amount,
            {}
        )
    }

    /**
     * Thin wrapper over the reward tips overlay in this container; every caller here passes an
     * empty continue callback.
     */
    private fun showRewardTips(
        amount: Double? = null,
        times: Int? = null,
        continueCallback: () -> Unit,
    ) {
        GameEnhancedRedPacketRewardTips.showTips(container(), amount, times, continueCallback)
    }

    /**
     * Plays the piggy view's finish-task animation for the new reward, then opens the process-two
     * dialog comparing the new reward with the previous one.
     */
    private fun showFinishTask2FirstReward(
        gameRequest: GameConfig,
        curGameTaskReward: RewardConfig,
        preGameTaskReward: RewardConfig,
        curTaskValue: String,
    ) {
        // If binding is null, updateTaskRewardOnFinishTask is never called, so the dialog never
        // opens and the flow does not resume.
        binding?.piggyView?.updateTaskRewardOnFinishTask(curGameTaskReward) {
            GameEnhancedRedPacketProcess2Dialog.show8(
                context(),
                gameRequest,
                curGameTaskReward,
                preGameTaskReward,
                curTaskValue,
                FinishTask2FirstRewardCallback(this, gameRequest)
            )
        }
    }

    /**
     * Same sequence as showFinishTask2FirstReward but with FinishTask2NormalCallback; both
     * callbacks claim coins on confirm and resume the flow on dismiss.
     */
    private fun showFinishTask2Normal(
        gameRequest: GameConfig,
        curGameTaskReward: RewardConfig,
        preGameTaskReward: RewardConfig,
        curTaskValue: String,
    ) {
        binding?.piggyView?.updateTaskRewardOnFinishTask(curGameTaskReward) {
            GameEnhancedRedPacketProcess2Dialog.show8(
                context(),
                gameRequest,
                curGameTaskReward, preGameTaskReward, curTaskValue,
                FinishTask2NormalCallback(this, gameRequest)
            )
        }
    }

    /**
     * Animates the piggy view to the new reward, then runs the daily-cash action built by
     * finishTask2SignInAction; percent is not passed along.
     */
    private fun showFinishTask2SignIn(
        gameConfig: GameConfig,
        newTaskReward: RewardConfig,
        maxAmountBound: ConfigBundle.MaxAmountBound?,
        percent: String,
    ) {
        // The action is passed to the view as its completion, so the dialog appears only after the
        // animation.
        binding?.piggyView?.updateTaskRewardOnFinishTask(
            newTaskReward,
            finishTask2SignInAction(maxAmountBound, this@EnhancedRedPacketOutsideGameUIBuilder, gameConfig)
        )
    }

    /**
     * 返回当前的奖励索引，非任务一时为 -1
     */
    fun getCurrentRewardIndex(): Int {
        // Worked example: current 1 with dailyCoins 3 gives 3; current 2 gives -1; no reward yet
        // gives -1 through the elvis.
        return curTaskReward?.let {
            if (it.current != 1) {
                return -1
            } else {
                return it.dailyCoins
            }
        } ?: -1
    }

    fun getCurrentTaskReward(): RewardConfig? {
        return curTaskReward
    }

    fun getEventLiveData(): MutableLiveData<RewardState> {
        return eventLiveData
    }

    fun getRewardLiveData(): MutableLiveData<RewardState> {
        return rewardLiveData
    }

    /**
     * True when the scope service reports a non-zero state type; false when no service resolves
     * for this container.
     */
    private fun hasAdFreeRight(): Boolean {
        return ServiceLocator2.resolveScopeService(container())?.let {
            it.getStateType() != 0
        } ?: false
    }

    /**
     * VIP here means the scope service reports a red bag; this check hides the piggy view and
     * skips the dialog flow.
     */
    private fun isVipUser(): Boolean {
        return ServiceLocator2.resolveScopeService(container())?.hasRedBag() ?:false
    }

    /**
     * Reads the countdown state of the scope service, defaulting to false when no service
     * resolves.
     */
    private fun isSvipUser():Boolean{
        return ServiceLocator2.resolveScopeService(container())?.isCountdownActive()?:false
    }

    /**
     * Used before showing the ad-free time tip; false when no service resolves.
     */
    private fun hasRemainingAdFreeTime(): Boolean {
        return ServiceLocator2.resolveScopeService(container())?.hasRemainingTime() ?: false
    }

    /**
     * Entry point for an external pending-reward event. Every early return completes the event
     * queue so the queue is not left blocked.
     */
    fun tryShowPendingReward(gameConfig: GameConfig?, shouldShow: Boolean) {
        if (gameConfig == null) {
            clearEventQueue()
            return
        }
        val taskReward = curTaskReward
        if (taskReward == null) {
            clearEventQueue()
            return
        }
        // The lucky-user dialog needs both the caller's permission and a reward on the current
        // task; its dismissal later completes the queue through showRedPacketFlow.
        if (shouldShow && taskReward.task?.reward != null) {
            showLuckyUserProcess(gameConfig, taskReward)
        } else {
            clearEventQueue()
        }
    }

    /**
     * End point of every red packet flow. It completes the queued event, re-arms the auto-add
     * timing for tasks one and two, hides the piggy view without a checkpoint, and restarts the
     * props level.
     */
    private fun dispatchTaskReward(gameConfig: GameConfig) {
        clearEventQueue()
        // Task two always marks the reward shown; task one does so only for games outside
        // skippedGameIds, whose flag is driven by the sync begin and end callbacks instead.
        if (curTaskReward?.current == 2) {
            KeyValueStore.instance.log(StringDecoder.decode(""))
            markRewardShown()
        } else {
            if (curTaskReward?.current == 1 && !skippedGameIds.contains(gameConfig.sourceId)) {
                KeyValueStore.instance.log(
                    StringDecoder.decode("") + gameConfig.sourceType + StringDecoder.decode("")
                )
                markRewardShown()
            }
        }
        // Without a checkpoint there is no progress to show, so the piggy view is hidden even if
        // an earlier step showed it.
        if (curTaskReward?.checkpoint == null) {
            KeyValueStore.instance.log(StringDecoder.decode(""))
            binding?.piggyView?.visibility = View.GONE
        }
        awaitingReward = false
        // Falls back to level 0 when there is no current reward.
        getPropsSceneManager(container())?.onLevelStart(curTaskReward?.dailyCoins ?: 0)
    }

    /**
     * Signals the base class event queue that the current event is done; does nothing if there is
     * no queue.
     */
    private fun clearEventQueue() {
        eventQueue()?.eventCompleted()
    }

    /**
     * Chooses at most one extra dialog before dispatchTaskReward. VIP users skip everything.
     * Status 4 shows the sidebar guide while its store flag is false. Task one shows the progress
     * dialog only when called with shouldShowLuckyEvent and a checkpoint.
     */
    private fun showRedPacketFlow(
        gameConfig: GameConfig,
        shouldShowLuckyEvent: Boolean = false,
    ) {
        KeyValueStore.instance.log(StringDecoder.decode(""))
        // VIP users get no intermediate dialogs at all.
        if (isVipUser()) {
            dispatchTaskReward(gameConfig)
            return
        }
        // The guide is anchored at the sidebar entry's screen location, or an empty array if the
        // binding is gone. The store flag is not set here, so the guide repeats until something
        // else sets it.
        if (taskStatus == 4) {
            if (!GameBusinessStore.getDefaultFlagTwo()) {
                KeyValueStore.instance.log(StringDecoder.decode(""))
                GameEnhanceRedPacketSidebarGuideDialog.show(
                    context(),
                    binding?.sidebarEnter?.enterLocationOnScreen ?: intArrayOf(),
                    object : DialogCallback {
                        override fun onConfirm() {
                        }

                        override fun onDismiss() {
                            dispatchTaskReward(gameConfig)
                        }
                    })
                return
            }
        }
        val taskReward = curTaskReward
        // Only the lucky-user dialog's dismissal passes true, so the progress popup follows that
        // dialog and no other path.
        if (taskReward?.current == 1 && shouldShowLuckyEvent) {
            if (curTaskReward?.checkpoint != null) {
                val taskReward = curTaskReward ?: run {
                    dispatchTaskReward(gameConfig)
                    return
                }
                KeyValueStore.instance.log(StringDecoder.decode(""))
                // The progress dialog replaces the direct dispatch; dispatch happens on its
                // dismissal.
                GameEnhancedRedPacketProcess1Dialog.show(
                    context(),
                    gameConfig,
                    GameEnhancedRedPacketProcess1Dialog.PopType.ProgressPopType,
                    taskReward,
                    object :
                        DialogCallback {
                        override fun onConfirm() {
                        }

                        override fun onDismiss() {
                            dispatchTaskReward(gameConfig)
                        }
                    })
                return
            }
        }
        dispatchTaskReward(gameConfig)
    }

    /**
     * Inflates the overlay into the container and attaches it, fills in the sidebar's game info,
     * and wires the click handlers. It also registers the props and EventBus listeners that
     * onDestroy is expected to undo.
     */
    override fun bindView(container: ViewGroup, gameConfig: GameConfig) {
        val binding = WanGameCustomOutsideEnhancedRedpacketBinding.inflate(
            LayoutInflater.from(context()),
            container,
            true
        )
        // Stored before anything else can read it, since onGameLaunch and the event handlers only
        // act when binding is non-null.
        this.binding = binding
        val sidebar = sidebar
        sidebar.gameAppId = gameConfig.sourceId
        sidebar.gameAppName = gameConfig.sourceType
        // The redeem deeplink defaults to an empty string when the config or its extra is missing.
        sidebar.redeemQqDeeplink = gameConfig.config?.extra ?: ""
        binding.piggyView.locate()
        binding.sidebarEnter.locate()
        binding.adFreeTimeTips.locate()
        binding.ivMore.run {
            setImageResource(R.mipmap.wan_game_business_img_more)
            // Debounced so rapid taps on the more button fire onMoreClicked only once per debounce
            // window.
            ClickUtils.applySingleDebouncing(this) {
                onMoreClicked(gameConfig, it)
            }
        }
        binding.sidebarEnter.onClick = View.OnClickListener {
            onSidebarEnterClicked(it)
        }
        // Registers this builder's scene callbacks with the container's props manager; nothing is
        // set if no manager exists.
        registerPropsListener()
        // Registration must match the unregister in onDestroy, or the bus keeps a reference to
        // this builder.
        EventBus.getDefault().register(this)
    }

    /**
     * Cancels the delayed coroutine, releases the sidebar and stops EventBus delivery; the sidebar
     * access creates it if it was never used.
     */
    override fun onDestroy() {
        scope.cancel()
        sidebar.dispose()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs once per builder and seeds curTaskReward from the cached config. It then configures the
     * piggy view for VIP, task two, task one or any other state, starts the props level and
     * schedules the sidebar refresh.
     */
    override fun onGameLaunch(gameConfig: GameConfig) {
        // The flag is cleared before the config check, so a launch without cacheConfig is not
        // retried later.
        if (!initialized) return
        initialized = false
        // Without a cached config the method returns here, so the props level and the sidebar
        // refresh are not started.
        val task = gameConfig.config?.cacheConfig ?: return
        curTaskReward = task
        // VIP users never see the piggy view; props are disabled only while ad-free time remains.
        if (isVipUser()) { //VIP会员
            binding?.piggyView?.visibility = View.GONE
            // The tip shows the remaining free-ad time from the red bag state, if the service and
            // state exist.
            if (hasRemainingAdFreeTime()) {
                ServiceLocator2.resolveScopeService(container())?.redBagState?.let {
                    binding?.adFreeTimeTips?.show(it.remainFreeAdTime)
                }
                getPropsSceneManager(container())?.setEnabled(false)
            }
        } else if (task.current == 2) {
            // Task two needs a checkpoint to show progress; with one, the auto-add timer is armed
            // at once.
            if (task.checkpoint == null) {
                KeyValueStore.instance.log(StringDecoder.decode(""))
                binding?.piggyView?.visibility = View.GONE
            } else {
                binding?.piggyView?.show()
                binding?.piggyView?.initial(gameConfig, task)
                KeyValueStore.instance.log(StringDecoder.decode(""))
                markRewardShown()
            }
        } else if (task.current == 1) {
            // Task one follows the same checkpoint rule, but the auto-add arming is skipped for
            // games in skippedGameIds.
            if (task.checkpoint == null) {
                KeyValueStore.instance.log(StringDecoder.decode(""))
                binding?.piggyView?.visibility = View.GONE
            } else {
                binding?.piggyView?.show()
                binding?.piggyView?.initial(gameConfig, task)
                // Skipped games are armed in onSyncTaskBegin instead.
                if (!skippedGameIds.contains(gameConfig.sourceId)) {
                    KeyValueStore.instance.log(
                        StringDecoder.decode("") + gameConfig.sourceType + StringDecoder.decode("")
                    )
                    markRewardShown()
                }
                // A first checkpoint shows the progress popup at most once per game id: the stored
                // boolean defaults to true and is set to false after showing.
                if (task.checkpoint?.isFirst == true) {
                    // The flag is written right after show() returns, not on dismiss, so the popup
                    // is not repeated even if it is closed early.
                    if (GameBusinessStore.getBooleanOrTrueInStore(gameConfig.sourceId)) {
                        KeyValueStore.instance.log(StringDecoder.decode(""))
                        GameEnhancedRedPacketProcess1Dialog.show(
                            context(),
                            gameConfig,
                            GameEnhancedRedPacketProcess1Dialog.PopType.ProgressPopType,
                            task,
                            object : DialogCallback {
                                override fun onConfirm() {
                                }

                                override fun onDismiss() {
                                }
                            }
                        )
                        GameBusinessStore.setBooleanInStore(false, gameConfig.sourceId)
                    }
                }
            }
        } else {
            binding?.piggyView?.visibility = View.GONE
        }
        // Uses the launch config's dailyCoins, not the elvis fallback used in dispatchTaskReward.
        getPropsSceneManager(container())?.onLevelStart(task.dailyCoins)
        // Timed on the main scope: the sidebar refreshes after 500 ms, and about 30.5 s after
        // launch the piggy view stops playing sound on automatic adds.
        scope.launch {
            delay(500L)
            sidebar.initialRefresh()
            // Cancelling the scope in onDestroy within this window skips the sound change.
            delay(30 * 1000L)
            binding?.piggyView?.autoAddMoneyPlaySound = false //后面自动加钱都不播放声音
        }
    }

    /**
     * Content is blocked for every user for whom isVipUser() is false.
     */
    override fun shouldBlockContent(): Boolean {
        return !isVipUser()
    }

    /**
     * The base refresh runs first; the sidebar is updated only when the ad controller returns user
     * info.
     */
    override fun refreshUserInfo() {
        super.refreshUserInfo()
        val userInfo = GameBusinessSdk.getAdController()?.getUserInfo() ?: return
        sidebar.updateUserInfo(userInfo)
    }

    /**
     * Arms the ticker: auto-add becomes possible 3000 ms after this timestamp.
     */
    private fun markRewardShown() {
        rewardShown = true
        lastRewardTime = System.currentTimeMillis()
    }

    /**
     * Disarms the ticker; onTimeTickerEvent returns early while rewardShown is false.
     */
    private fun clearRewardShown() {
        rewardShown = false
        lastRewardTime = 0L
    }

    /**
     * For skipped game ids on task one, the auto-add timer is armed when syncing starts; for every
     * game the queued event is then completed.
     */
    override fun onSyncTaskBegin(gameConfig: GameConfig, error: RedPacketError) {
        super.onSyncTaskBegin(gameConfig, error)
        if (curTaskReward?.current == 1 && skippedGameIds.contains(gameConfig.sourceId)) {
            KeyValueStore.instance.log(StringDecoder.decode(""))
            markRewardShown()
        }
        clearEventQueue()
    }

    /**
     * The counterpart for skipped games: the timer is disarmed when the sync ends, and the event
     * queue is completed again.
     */
    override fun onSyncTaskEnd(gameConfig: GameConfig, info: SyncTaskEndResult) {
        super.onSyncTaskEnd(gameConfig, info)
        if (curTaskReward?.current == 1 && skippedGameIds.contains(gameConfig.sourceId)) {
            KeyValueStore.instance.log(StringDecoder.decode(""))
            clearRewardShown()
        }
        clearEventQueue()
    }

    /**
     * Delivered on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeTickerEvent(event: GameTimeEvent) {
        // Auto-add needs a reward with a checkpoint, an armed flag and a visible piggy view; any
        // missing condition stops it.
        val task = curTaskReward ?: return
        if (task.checkpoint == null) return
        if (!rewardShown) return

        if (binding?.piggyView?.visibility != View.VISIBLE) return

        // Worked example: with lastRewardTime 10000, nowMillis 13500 and startMillis 12000, the
        // gap of 3500 is at least 3000 and the tick is 1500 after its start, so money is added and
        // the timer restarts. A start of 9000 (gap 4500) is skipped.
        if (abs(event.nowMillis - lastRewardTime) >= 3000L) {
            // Ticks whose nowMillis is more than 3000 ms from their startMillis are ignored.
            if (abs(event.nowMillis - event.startMillis) <= 3000L) {
                // The timer restarts from the device clock, not from the event time.
                lastRewardTime = System.currentTimeMillis()
                binding?.piggyView?.autoAddMoney(task) {
                }
            }
        }
    }

    /**
     * Reacts to red bag state changes. Becoming VIP hides the piggy view, shows the ad-free tip
     * and disables props. Otherwise visibility is recomputed and props are re-enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipStatusChange(event: RedBagUpdateEvent) {
        val isVipUser = isVipUser()
        // The VIP state is read from the scope service at event time, not from the event payload.
        if (isVipUser) {
            session()?.track(StringDecoder.decode(""))
            binding?.piggyView?.visibility = View.GONE
            if (hasRemainingAdFreeTime()) {
                ServiceLocator2.resolveScopeService(container())?.redBagState?.let {
                    binding?.adFreeTimeTips?.show(it.remainFreeAdTime)
                }
            }
            getPropsSceneManager(container())?.setEnabled(false)
            return
        }
        // Visibility uses the task number from the session's fresh config but the checkpoint of
        // the stored curTaskReward; no session config hides the view.
        val newUserConfig = session()?.getConfig()?.config?.cacheConfig
        if (newUserConfig != null) {
            val piggyView = binding?.piggyView
            val currentTaskReward = curTaskReward
            // Example: new config current 2 with a stored checkpoint shows the view; current 3, or
            // no stored checkpoint, hides it.
            if ((newUserConfig.current == 1 || newUserConfig.current == 2)
                && (currentTaskReward?.checkpoint != null)
            ) {
                piggyView?.visibility = View.VISIBLE
            } else {
                piggyView?.visibility = View.GONE
            }
        } else {
            binding?.piggyView?.visibility = View.GONE
        }
        // Props are re-enabled for any non-VIP state, even when the piggy view is hidden.
        getPropsSceneManager(container())?.setEnabled(true)
    }

    /**
     * Handles a successful task sync. It stops the prop scene, disarms the auto-add timer, and
     * stores the new reward unless task one's dailyCoins are unchanged. It then opens one dialog
     * by priority: finish-task, daily cash cap, sign-in limit, daily cash bound,
     * one-before-checkpoint. Otherwise it just updates the piggy view. Each dialog path resumes
     * via showRedPacketFlow.
     */
    override fun onSyncTaskSuccess(gameConfig: GameConfig, config: ConfigBundle) {
        super.onSyncTaskSuccess(gameConfig, config)
        // The running prop scene is stopped before any dialog opens.
        getPropsSceneManager(container())?.stopScene()
        val taskReward = config.extras
        val curReward = curTaskReward
        // With no stored reward, the new config is not adopted here and curTaskReward stays null.
        if (curReward == null) {
            showRedPacketFlow(gameConfig)
            return
        }
        // The timer is disarmed before the unchanged-progress check below, so it is cleared even
        // when nothing else changes.
        if (taskReward.current == 1) {
            if (!skippedGameIds.contains(gameConfig.sourceId)) {
                KeyValueStore.instance.log(
                    StringDecoder.decode("") + gameConfig.sourceType + StringDecoder.decode("")
                )
                clearRewardShown()
            }
        } else if (taskReward.current == 2) {
            KeyValueStore.instance.log(StringDecoder.decode(""))
            clearRewardShown()
        }
        // Example: a stored and a synced dailyCoins of 3 on task one mean no progress, so the flow
        // continues without replacing curTaskReward or updating the view.
        if (taskReward.current == 1 && taskReward.dailyCoins == curReward.dailyCoins) {
            KeyValueStore.instance.log(StringDecoder.decode("") + taskReward.dailyCoins)
            showRedPacketFlow(gameConfig)
            return
        }
        // Adopted before any dialog, so getCurrentRewardIndex and the callbacks see the new
        // reward.
        curTaskReward = taskReward
        // VIP users only get an unanimated view update when a task exists, then go straight into
        // the flow.
        if (isVipUser()) {
            KeyValueStore.instance.log(StringDecoder.decode(""))
            if (taskReward.task != null) {
                binding?.piggyView?.updateTaskRewardOnFinishTaskNoAnim(taskReward)
            }
            showRedPacketFlow(gameConfig)
            return
        }

        // A task on the new reward takes priority over all daily cash and checkpoint dialogs.
        val needFinishTask2 = taskReward.task != null
        // Stored for showRedPacketFlow's status 4 check, which runs after the dialogs below
        // dismiss.
        taskStatus = config.level
        // Type three takes precedence over type two; any other type uses the normal finish dialog.
        // The elvis fallback runs the flow if task reads null here.
        if (needFinishTask2) {
            taskReward.task?.let { taskInfoPojo ->
                awaitingReward = true
                when {
                    taskInfoPojo.isTypeThree -> {
                        KeyValueStore.instance.log(StringDecoder.decode(""))
                        showFinishTask2SignIn(
                            gameConfig,
                            taskReward,
                            config.maxAmountBound,
                            config.label
                        )
                    }

                    taskInfoPojo.isTypeTwo -> {
                        KeyValueStore.instance.log(StringDecoder.decode(""))
                        showFinishTask2FirstReward(
                            gameConfig,
                            taskReward,
                            curReward,
                            config.label
                        )
                    }

                    else -> {
                        KeyValueStore.instance.log(StringDecoder.decode(""))
                        showFinishTask2Normal(
                            gameConfig,
                            taskReward,
                            curReward,
                            config.label
                        )
                    }
                }
            } ?: showRedPacketFlow(gameConfig)
        } else if (config.maxAmountCap != null && !GameBusinessStore.getDefaultFlagAlt()) {
            // Each daily cash dialog is shown only while its store flag is false; these flags are
            // not changed here.
            KeyValueStore.instance.log(StringDecoder.decode(""))
            GameEnhancedRedPacketDailyCashDialog.showDailyCashReward(
                context(),
                gameConfig,
                config.maxAmountCap,
                object : DialogCallback {
                    override fun onConfirm() {
                        listener.claimCoinReward()
                    }

                    override fun onDismiss() {
                        showRedPacketFlow(gameConfig)
                    }
                })
        } else if (config.maxAmountLimit != null && !GameBusinessStore.getDefaultFlagThree()) {
            // The sign-in limit dialog claims daily cash on confirm instead of coins.
            KeyValueStore.instance.log(StringDecoder.decode(""))
            GameEnhancedRedPacketDailyCashDialog.showSignInReward(
                context(),
                gameConfig,
                config.maxAmountLimit,
                object : DialogCallback {
                    override fun onConfirm() {
                        listener.claimDailyCash()
                    }

                    override fun onDismiss() {
                        showRedPacketFlow(gameConfig)
                    }
                })
        } else if (config.maxAmountBound != null && !GameBusinessStore.getDefaultFlagShared()) {
            // The bound dialog calls onDailyCashClaim on confirm.
            KeyValueStore.instance.log(StringDecoder.decode(""))
            GameEnhancedRedPacketDailyCashDialog.showDailyCashRespNew(
                context(),
                gameConfig,
                config.maxAmountBound,
                object : DialogCallback {
                    override fun onConfirm() {
                        listener.onDailyCashClaim()
                    }

                    override fun onDismiss() {
                        showRedPacketFlow(gameConfig)
                    }
                })
        } else if (taskReward.current == 1 &&
            taskReward.dailyCoins == (taskReward.checkpoint?.checkpoint ?: 0) - 1
        ) {
            // Example: checkpoint 5 and dailyCoins 4 on task one shows the step-before reward
            // dialog. A missing checkpoint compares against -1.
            KeyValueStore.instance.log(
                StringDecoder.decode("") + taskReward.dailyCoins + StringDecoder.decode("") +
                    (taskReward.checkpoint?.checkpoint ?: 0)
            )
            showProcess1Reward(gameConfig, curReward, taskReward)
        } else {
            // No special case applies, so the view is updated at once and the flow runs without an
            // extra dialog.
            KeyValueStore.instance.log(StringDecoder.decode(""))
            binding?.piggyView?.updateTaskReward(taskReward)
            showRedPacketFlow(gameConfig)
        }
    }

    /**
     * 看完广告后的红包奖励
     */
    override fun onVideoAdGetReward(videoRewardInfo: VideoAdRewardInfo) {
        // After the base handling, shows a tip with the ad's amount and times.
        super.onVideoAdGetReward(videoRewardInfo)
        showRewardTips(videoRewardInfo.amount, videoRewardInfo.times, {})
    }

    /**
     * Lucky-user dialog opened from tryShowPendingReward. Its dismissal re-enters the flow with
     * shouldShowLuckyEvent true, so task one can show the progress popup next.
     */
    private fun showLuckyUserProcess(gameConfig: GameConfig, taskReward: RewardConfig?) =
        GameEnhancedRedPacketProcess3Dialog.show(context(), gameConfig, taskReward, object :
            GameEnhancedRedPacketProcess3Dialog.Callback {

            override fun onConfirm() {
            }

            override fun isAdEnabled(): Boolean {
                return hasAdFreeRight()
            }

            // This true is the only argument that enables the progress popup branch in
            // showRedPacketFlow.
            override fun onDismiss() {
                showRedPacketFlow(gameConfig, true)
            }

            override fun onGetReward(pojo: RewardInfo2.AmountInfo?) {
                showRewardTips(pojo?.amount, null, {})
            }
        })

    /**
     * Hooks the props manager's scene requests to dialogs. Scene types 1, 2 and 3 share
     * createDialogListener keyed by the type number; type 4 uses its own reward callback. A null
     * reward description skips the dialog.
     */
    private fun registerPropsListener() {
        getPropsSceneManager(container())?.setListener(object :
            PropsSceneManager.SceneCallback {

            override fun requestScene(
                index: Int,
                gameConfig: GameConfig,
                props: List<CacheEntry>,
                callback: JsCallback
            ) {
                // The JS callback gets true on confirm and false on cancel; dismissal sends
                // nothing, so a reply depends on one of those two firing.
                GamePropsUseDialog.show(
                    context(),
                    gameConfig,
                    index,
                    props
                , object : DialogCallback {
                    override fun onConfirm() = callback.callback(JSONObject().put(StringDecoder.decode(""), true))
                    override fun onCancel() = callback.callback(JSONObject().put(StringDecoder.decode(""), false))
                    override fun onDismiss() {}
                })
            }

            // Only turns the sidebar red point on; nothing in this class turns it off.
            override fun onPropsChanged(isFirstRed: Boolean, props: List<CacheEntry>) {
                if (isFirstRed) {
                    binding?.sidebarEnter?.showRedPoint = true
                }
            }

            // The type-two scene passes 2 both to its listener and as the dialog's trailing
            // argument.
            override fun onType2Scene(
                index: Int,
                gameConfig: GameConfig,
                props: AdConfig,
                pojo: RewardInfo?
            ) {
                // Without a reward description no dialog is shown and the manager is not notified.
                val description = pojo ?: return
                GamePropsScene4EnhancedRedPacket1Dialog.show(
                    context(),
                    gameConfig,
                    index,
                    props,
                    description,
                    createDialogListener(2), 2
                )
            }

            // The type-one scene omits the trailing argument, leaving the dialog's default.
            override fun onType1Scene(
                index: Int,
                gameConfig: GameConfig,
                props: AdConfig,
                pojo: RewardInfo?
            ) {
                val description = pojo ?: return
                GamePropsScene4EnhancedRedPacket1Dialog.show(
                    context(),
                    gameConfig,
                    index,
                    props,
                    description,
                    createDialogListener(1)
                )
            }

            // Calls the interface's default onType1Scene before opening the scene-four dialog; the
            // video reward then goes to show4ReceiveVideoAdReward.
            override fun onType4Scene(
                index: Int,
                gameConfig: GameConfig,
                props: AdConfig,
                pojo: RewardInfo?
            ) {
                super.onType1Scene(index, gameConfig, props, pojo)

                val description = pojo ?: return
                // The scene-four callback only handles the video reward, so this path reports no
                // level failure on dismissal.
                GameEnhancedRedPacketScene4Dialog.show(
                    context(),
                    gameConfig,
                    index,
                    props,
                    description,
                    object : GameEnhancedRedPacketScene4Dialog.RewardCallback {
                        override fun onVideoReward(
                            redBag: RewardInfo2.RedBagInfo?,
                            amount: RewardInfo2.AmountInfo?
                        ) {
                            show4ReceiveVideoAdReward(redBag, amount)
                        }
                    }
                )
            }

            // The type-three scene passes 3 to its listener and as the trailing dialog argument,
            // mirroring the type-two scene.
            override fun onType3Scene(
                index: Int,
                gameConfig: GameConfig,
                props: AdConfig,
                pojo: RewardInfo?
            ) {
                val description = pojo ?: return
                GamePropsScene4EnhancedRedPacket1Dialog.show(
                    context(),
                    gameConfig,
                    index,
                    props,
                    description,
                    createDialogListener(3), 3
                )
            }
        })
    }
}
