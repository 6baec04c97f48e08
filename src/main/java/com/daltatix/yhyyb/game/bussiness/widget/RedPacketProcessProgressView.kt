/*
 * A draggable floating panel shows a red packet balance, a progress bar toward the next checkpoint
 * task and two lines of bottom tips, and animates changes to them. Callers use initial to set the
 * bar's visibility and the balance, then call update for each new task state. update either builds
 * one chained animation (an optional reward popup, then the tips shrinking and growing while the
 * bar fills) or applies the values at once, and then calls onFinish. The pending or running group
 * is kept in runningUpgradeAnimatorSet, so activity pause and resume and InsertShowEvent messages
 * can pause, resume or hold it back. Touches move the panel vertically through FrameLayout
 * margins, and showSwipeLeftTips widens it leftward for a timed tip.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import com.blankj.utilcode.util.SpanUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutRedpacketProcessProgressBinding
import com.talratra.guang.adsource.mediatomsource.CheckpointTask
import com.talratra.guang.adsource.mediatomsource.InsertShowEvent
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.EventBus
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import kotlin.math.ceil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RedPacketProcessProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Bound to this view after the layout is inflated into it, so every bound view is a child of
     * this ConstraintLayout.
     */
    private val binding: WanGameBusinessLayoutRedpacketProcessProgressBinding

    /**
     * Read once at construction; it is the right edge used to compute leftMargin in
     * animChange2Width and locate.
     */
    private val mScreenWidth: Int
    /**
     * Used to clamp topMargin while dragging so the panel stays on screen vertically.
     */
    private val mScreenHeight: Int

    /**
     * Mirrors the last InsertShowEvent; while true, update stores a new group without starting it.
     */
    private var isInsertShowing = false

    /**
     * Set by the lifecycle observer; like isInsertShowing, it makes update defer starting the
     * group.
     */
    private var isActivityPause = false

    /**
     * needAnim picks the animated or immediate path in update; forceStartText makes gameType 1
     * tips count from the next checkpoint; shouldAddReward with rewardAmount drives the reward
     * popup; realRedBagBalance is what updateRedBagBalance displays.
     */
    data class RedPacketProgressState(
        val needAnim: Boolean = true,
        val forceStartText: Boolean = false,
        val shouldAddReward: Boolean = false,
        val rewardAmount: Double = 0.0,
        val realRedBagBalance: Double,
    )

    /**
     * Holds the group from update, even when it was not started, and is cleared when that group
     * ends; animationStart and animationStop act only on this reference.
     */
    private var runningUpgradeAnimatorSet: AnimatorSet? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_redpacket_process_progress, this)
        binding = WanGameBusinessLayoutRedpacketProcessProgressBinding.bind(this)

        val displayMetrics = context.resources.displayMetrics
        mScreenWidth = displayMetrics.widthPixels
        mScreenHeight = displayMetrics.heightPixels

        // The observer is added only for a FragmentActivity context; with any other context, pause
        // and resume never touch the animation and only hide unregisters from the event bus.
        if (context is androidx.fragment.app.FragmentActivity) {
            context.lifecycle.addObserver(object : androidx.lifecycle.LifecycleObserver {
                @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_DESTROY)
                fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {
                    EventBus.getDefault().unregister(this@RedPacketProcessProgressView)
                }

                @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
                fun onPause(owner: androidx.lifecycle.LifecycleOwner) {
                    isActivityPause = true
                    // Pausing rather than cancelling lets onResume continue the group from the
                    // same point.
                    animationStop()
                }

                @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_RESUME)
                fun onResume(owner: androidx.lifecycle.LifecycleOwner) {
                    isActivityPause = false
                    animationStart()
                }
            })
        }
    }

    /**
     * Resumes a paused group, or starts one that update stored without starting; a group that is
     * already running is left as it is.
     */
    private fun animationStart() {
        runningUpgradeAnimatorSet?.let { mAnimatorSet ->
            if (mAnimatorSet.isPaused) {
                KeyValueStore.log(StringDecoder.decode(""))
                mAnimatorSet.resume()
            } else if (!mAnimatorSet.isStarted) {
                KeyValueStore.log(StringDecoder.decode(""))
                mAnimatorSet.start()
            }
        }
    }

    /**
     * Only a started group is paused, so a stored but unstarted group stays unstarted until
     * animationStart.
     */
    private fun animationStop() {
        runningUpgradeAnimatorSet?.let { mAnimatorSet ->
            if (mAnimatorSet.isStarted) {
                KeyValueStore.log(StringDecoder.decode(""))
                mAnimatorSet.pause()
            }
        }
    }

    /**
     * Returns null when no reward is due; otherwise a 2000 ms animator whose values are unused and
     * which only keeps the reward text on screen for that time, e.g. rewardAmount 0.5 shows
     * "+0.5".
     */
    private fun getAddRewardAnim(rpProgressState: RedPacketProgressState): ValueAnimator? {
        if (rpProgressState.shouldAddReward) {
            val addRewardAnim = ValueAnimator.ofInt(0, 1).apply {
                duration = 2000
            }
            addRewardAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.tvUpgradeAddReward.isVisible = true
                    binding.tvUpgradeAddReward.text =
                        ("+" + rpProgressState.rewardAmount + "")
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
            addRewardAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Hidden again when the 2000 ms run ends, before the tips refresh that update
                    // plays next.
                    binding.tvUpgradeAddReward.isGone = true
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })

            return addRewardAnim
        } else {
            return null
        }
    }

    /**
     * Percent of the way from lastCheck to nextCheck, with both distances reduced by taskOffset;
     * e.g. last 10, max 13, next 20, offset 2 gives (13-10-2)/(20-10-2)*100 = 12.5, and a negative
     * numerator gives 0.
     */
    private fun getToProgress(lastCheck: Int, maxCheck: Int, nextCheck: Int, taskOffset: Int): Float {
        val process = (maxCheck - lastCheck - taskOffset).toFloat()
        if (process < 0)
            return 0f
        return process / (nextCheck - lastCheck - taskOffset) * 100
    }

    /**
     * Builds the two tip lines by gameType: type 1 text depends on the checkpoint positions, types
     * 2 and 3 use the next task name, and any other type leaves both at their initial values.
     */
    private fun getBottomTips(bk: CheckpointTask, rpProgressState: RedPacketProgressState): Pair<String, String> {
        var tips1 = ""
        var tips2 = ""

        val nextTaskReward = bk.nextTaskRewardStr
        when (bk.gameType) {
            1 -> {
                if (rpProgressState.forceStartText) {
                    tips1 = StringDecoder.decode("") + (bk.nextCheckpoint - bk.taskPlanOffset) + ""
                    tips2 = "" + nextTaskReward + StringDecoder.decode("")
                } else {
                    val maxCheckedPoint = bk.maxCheckpoint
                    val lastCheckedPoint = bk.lastCheckpoint
                    val taskCheckpoint = bk.nextCheckpoint
                    // Being one checkpoint short of the task checkpoint gets a fixed message with
                    // no count.
                    if (maxCheckedPoint == taskCheckpoint - 1) {
                        tips1 = StringDecoder.decode("")
                        tips2 = "" + nextTaskReward + StringDecoder.decode("")
                    } else {
                        // With no checkpoint passed since the last one, the count is the task
                        // checkpoint minus the offset; otherwise it is what remains, e.g. task 20,
                        // max 15, offset 2 gives 3.
                        if (maxCheckedPoint == lastCheckedPoint) {
                            tips1 = StringDecoder.decode("") + (taskCheckpoint - bk.taskPlanOffset) + ""
                            tips2 = "" + nextTaskReward + StringDecoder.decode("")
                        } else {
                            tips1 = StringDecoder.decode("") +
                                    (taskCheckpoint - maxCheckedPoint - bk.taskPlanOffset) + ""
                            tips2 = "" + nextTaskReward + StringDecoder.decode("")
                        }

                    }
                }
            }

            2 -> {
                tips1 = bk.nextTaskName
                tips2 = "" + nextTaskReward + StringDecoder.decode("")
            }

            3 -> {
                tips1 = bk.nextTaskName
                tips2 = "" + nextTaskReward + StringDecoder.decode("")
            }

            else -> {}
        }
        return Pair(tips1, tips2)
    }

    /**
     * Combines the tips refresh and the progress animation into one set whose tip text is swapped
     * while the tips are scaled to zero.
     */
    private fun getBottomTipsAndProgressRefreshAnim(bk: CheckpointTask, rpProgressState: RedPacketProgressState): AnimatorSet {
        val (tips1, tips2) = getBottomTips(bk, rpProgressState)

        // Starting from the bar's current value lets the fill continue from what is shown; for
        // types other than 1 the bar animates from 0 to 0.
        val fromProgress: Float = if (bk.gameType == 1) binding.pbLevel.progress else 0F
        val toProgress = if (bk.gameType == 1) getToProgress(
            bk.lastCheckpoint,
            bk.maxCheckpoint,
            bk.nextCheckpoint,
            bk.taskPlanOffset
        ) else 0F
        val refreshProgress = ValueAnimator.ofFloat(fromProgress, toProgress).apply {
            duration = 800
            addUpdateListener {
                if (it == null) return@addUpdateListener
                binding.pbLevel.progress = it.animatedValue as? Float ?: 0f
            }
        }

        val refreshTipsBefore = ValueAnimator.ofFloat(1F, 0F).apply {
            duration = 200
            addUpdateListener {
                val value = it.animatedValue as? Float ?: 1F
                binding.llBottomTips.scaleX = value
                binding.llBottomTips.scaleY = value
            }
        }
        val refreshTipsAfter = ValueAnimator.ofFloat(0F, 1F).apply {
            duration = 200
            addUpdateListener {
                val value = it.animatedValue as? Float ?: 0F
                binding.llBottomTips.scaleX = value
                binding.llBottomTips.scaleY = value
            }
        }
        // The new text is set when the grow starts, that is after the shrink, so the change is
        // never seen at full size.
        refreshTipsAfter.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                binding.tvBottomTips.text = tips1
                binding.tvBottomTips2.text = tips2
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        val result = AnimatorSet().apply {
            // Shrink (200 ms) and progress fill (800 ms) start together; the grow starts when the
            // shrink ends, at 200 ms, while the fill runs on until 800 ms.
            play(refreshTipsBefore).with(refreshProgress)
            play(refreshTipsBefore).before(refreshTipsAfter)
        }
        return result
    }

    fun update(taskInfo: CheckpointTask, preTaskInfo: CheckpointTask?, state: RedPacketProgressState, onFinish: () -> Unit) {

        // The balance is refreshed first on every path, including when all tasks are finished.
        updateRedBagBalance(taskInfo, state.realRedBagBalance)

        // With all tasks finished, the finished tips replace the bottom tips and onFinish is
        // called at once with no animation.
        if (taskInfo.hasFinishedAllTask) {
            binding.tvFinishedAllTaskTips.isVisible = true
            binding.llBottomTips.isVisible = false
            onFinish.invoke()
            return
        }
        if (state.needAnim) {
            val animSet1 = getBottomTipsAndProgressRefreshAnim(taskInfo, state)
            val animSet2 = getAddRewardAnim(state)

            val animSetGroup = AnimatorSet()
            if (animSet2 != null) {
                // The reward popup plays in full before the tips and progress refresh.
                animSetGroup.playSequentially(animSet2, animSet1)
            } else {
                animSetGroup.playSequentially(animSet1)
            }

            animSetGroup.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // The reference is cleared before onFinish so a new update from the callback
                    // can store its own group.
                    runningUpgradeAnimatorSet = null
                    onFinish.invoke()
                }
            })
            // When an insert is showing or the activity is paused, the group is only stored;
            // animationStart later starts it, and onFinish waits until it ends.
            if (!isInsertShowing && !isActivityPause) {
                animSetGroup.start()
            }
            runningUpgradeAnimatorSet = animSetGroup
        } else {
            // Immediate path: same tips and progress values as the animated one, set directly,
            // then onFinish.
            val (tips1, tips2) = getBottomTips(taskInfo, state)
            binding.tvBottomTips.text = tips1
            binding.tvBottomTips2.text = tips2
            val toProgress = if (taskInfo.gameType == 1) getToProgress(
                taskInfo.lastCheckpoint,
                taskInfo.maxCheckpoint,
                taskInfo.nextCheckpoint,
                taskInfo.taskPlanOffset
            ) else 0F
            binding.pbLevel.progress = toProgress
            onFinish.invoke()
        }
    }

    /**
     * Hides the progress bar for gameType 2 and 3 and shows it for any other type, then sets the
     * balance.
     */
    fun initial(taskInfo: CheckpointTask, realRedBagBalance: Double) {
        if (taskInfo.gameType == 2 || taskInfo.gameType == 3)
            binding.pbLevel.isGone = true
        else
            binding.pbLevel.isVisible = true
        updateRedBagBalance(taskInfo, realRedBagBalance)

    }

    /**
     * Keeps the right edge at the screen edge so width changes grow leftward, e.g. screen 1080 and
     * width 300 give leftMargin 780; it has effect only with FrameLayout params, and reassigning
     * layoutParams triggers a new layout.
     */
    private fun animChange2Width(value: Int) {
        layoutParams?.let {
            if (it is FrameLayout.LayoutParams) {
                it.width = value
                it.leftMargin = mScreenWidth - value
                layoutParams = it
            }
        }
    }

    fun showSwipeLeftTips(taskInfo: CheckpointTask) {
        val animSet = getSwipeLeftAnim(taskInfo)
        animSet.start()
    }

    /**
     * Builds a widen, hold, narrow sequence; widths come from laid-out views, so this should run
     * after layout.
     */
    private fun getSwipeLeftAnim(taskInfo: CheckpointTask): AnimatorSet {
        val text = "${taskInfo.nextTaskName}${taskInfo.nextTaskRewardStr}${StringDecoder.decode("")}"
        val textWidth = ceil(binding.tvTips1.paint.measureText(text)).toInt()
        // The collapsed width is the icon view's width plus its end margin, and the expanded width
        // adds the measured tip text and the margins around it.
        val startWidth = binding.v1.width + binding.v1.marginEnd
        val endWidth = textWidth +
                binding.tvTips1.marginStart +
                binding.tvTips1.marginEnd +
                binding.clMorph.marginStart +
                startWidth
        // the tips text is filled in only once the panel is wider than the red packet icon
        var textApplied = false
        val anim1 = ValueAnimator.ofInt(startWidth, endWidth).apply {
            duration = 200
            addUpdateListener {
                if (it == null) return@addUpdateListener
                val value = it.animatedValue as? Int ?: 0
                animChange2Width(value)
                // Styled text is applied once, on the first frame where the panel is wider than
                // the red packet icon.
                if (value > binding.vRedPacket.width && !textApplied) {
                    SpanUtils.with(binding.tvTips1)
                        .append("${taskInfo.nextTaskName}${StringDecoder.decode("")}")
                        .setForegroundColor(Color.WHITE)
                        .append(taskInfo.nextTaskRewardStr)
                        .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                        .append(StringDecoder.decode(""))
                        .create()
                    textApplied = true
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.tvTips1.isVisible = true
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }

        // A 4000 ms animator with no listeners that only holds the panel expanded between widen
        // and narrow.
        val anim2 = ValueAnimator.ofFloat(0F, 0F).apply {
            duration = 4000
        }
        val anim3 = ValueAnimator.ofInt(endWidth, startWidth).apply {
            duration = 200
            addUpdateListener {
                val value = it.animatedValue as? Int ?: 0
                animChange2Width(value)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The text is hidden and cleared as the narrowing begins, so it never shows in
                    // a panel too small for it.
                    binding.tvTips1.isVisible = false
                    binding.tvTips1.text = ""
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }
        val animSet = AnimatorSet().apply {
            playSequentially(anim1, anim2, anim3)
        }
        return animSet
    }

    /**
     * A balance of zero or less shows the next task reward string instead; otherwise it is
     * truncated to one decimal, e.g. 3.79 shows "3.7".
     */
    private fun updateRedBagBalance(taskInfo: CheckpointTask, realRpBalance: Double) {
        val showRpStr = if (realRpBalance <= 0.toDouble())
            taskInfo.nextTaskRewardStr
        else BigDecimal(realRpBalance.toString()).setScale(1, RoundingMode.DOWN).toString()
        binding.tvMoney.text = showRpStr
    }

    /**
     * Drag state: the touch offset inside the view and the latest raw finger position feed
     * updateFloatPosition.
     */
    private var xInScreen = 0f
    private var yInScreen = 0f
    private var xInView = 0f
    private var yInView = 0f
    /**
     * Set only on ACTION_DOWN, so the touch slop is measured from where the finger went down.
     */
    private var mLastX = 0
    private var mLastY = 0
    /**
     * Once set during a move, it stays true until ACTION_UP, so a drag that returns to its start
     * is not a tap.
     */
    private var isDrag = false

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * The top margin is the finger's raw Y minus its offset in the view, e.g. rawY 500 and y 40
     * give 460, clamped to 0..screenHeight-height; horizontal position is not changed.
     */
    private fun updateFloatPosition() {
        var mTargetY = (yInScreen - yInView).toInt()
        if (mTargetY < 0) {
            mTargetY = 0
        }
        if (mTargetY > mScreenHeight - height) {
            mTargetY = mScreenHeight - height
        }
        layoutParams?.let {
            if (it is FrameLayout.LayoutParams) {
                it.topMargin = mTargetY
                layoutParams = it
            }
        }
    }

    /**
     * Returns true without calling super, so child views never get touches and a tap reaches
     * callers only through onClick.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = event.rawX.toInt()
                mLastY = event.rawY.toInt()
                yInView = event.y
                xInView = event.x
                xInScreen = event.rawX
                yInScreen = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                val dxMove = (event.rawX.toInt() - mLastX)
                val dyMove = (event.rawY.toInt() - mLastY)
                if (abs(dxMove) > touchSlop || abs(dyMove) > touchSlop) {
                    isDrag = true
                }
                xInScreen = event.rawX
                yInScreen = event.rawY
                updateFloatPosition()
            }

            MotionEvent.ACTION_UP -> {
                val downXOffset: Float = event.rawX - mLastX
                val downYOffset: Float = event.rawY - mLastY
                val isNotMoved =
                    abs(downXOffset) < touchSlop && abs(downYOffset) < touchSlop
                KeyValueStore.logTouch(StringDecoder.decode("") + isNotMoved + StringDecoder.decode("") + isDrag)
                // A finished drag only resets the flag; a click fires only without a drag and
                // within the slop on both axes.
                if (isDrag) {
                    isDrag = false
                } else if (isNotMoved) {
                    onClick?.onClick(this)
                }
            }
        }
        return true
    }

    var onClick: View.OnClickListener? = null

    /**
     * Posted so it runs after the view has layout params; it puts the left edge the dimension
     * resource's width from the right and the top at 48% of screen height, e.g. 960 on a 2000 px
     * screen.
     */
    fun locate() {
        this.post {
            layoutParams?.let {
                if (it !is FrameLayout.LayoutParams) return@let
                it.leftMargin = mScreenWidth - context.resources.getDimensionPixelSize(R.dimen.wan_dp_62)
                it.topMargin = (mScreenHeight * .48f).toInt()
                layoutParams = it
            }
        }
    }

    /**
     * Delivered on the main thread; it pauses the group while an insert shows and resumes or
     * starts it when the insert goes away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: InsertShowEvent) {
        isInsertShowing = event.isShowing
        if (event.isShowing) {
            animationStop()
        } else {
            animationStart()
        }
    }

    fun show() {
        // The check prevents a second registration when show is called more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Also unregistered when the activity is destroyed, if the context was a FragmentActivity.
     */
    fun hide() {
        EventBus.getDefault().unregister(this)
    }
}
