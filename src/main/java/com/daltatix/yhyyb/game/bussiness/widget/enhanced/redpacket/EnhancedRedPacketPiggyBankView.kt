/*
 * Shows a draggable piggy-bank widget whose red-packet count is kept in GameBusinessStore, keyed
 * by the game's sourceId. initial() sets that key and resets the views. autoAddMoney() adds to the
 * stored count, then plays a fly animation followed by a "+N" roll-up.
 * updateTaskRewardOnFinishTask() plays a fly animation followed by the piggy break, and sets the
 * count back to 1. Each chain is kept in runningUpgradeAnimatorSet so game lifecycle events,
 * received between show() and hide(), can pause and resume it. Touches go to DragViewHelper, which
 * gets the piggy's bounds on each layout pass and moves the view when a drag ends.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketPiggyBankBinding
import com.talratra.guang.adsource.mediatomsource.DragViewHelper
import com.talratra.guang.adsource.mediatomsource.EventBus
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.GameLifecycleEvent
import com.talratra.guang.adsource.mediatomsource.RewardConfig
import com.talratra.guang.adsource.mediatomsource.StringDecoder

import kotlin.math.ceil
import kotlin.math.max

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EnhancedRedPacketPiggyBankView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: WanGameBusinessLayoutEnhancedRedpacketPiggyBankBinding

    /**
     * 为 true 时不启动新动画，并暂停正在运行的动画
     */
    private var isGameLifecycleAndAdShowShowing = false

    /**
     * The chain that lifecycle events pause and resume; it is set when autoAddMoney or breakPiggy
     * builds a chain and cleared in that chain's end listener. A newer chain simply replaces the
     * reference to the older one.
     */
    private var runningUpgradeAnimatorSet: AnimatorSet? = null

    /**
     * Store key for the red-packet count; initial() must run before any read or write so the count
     * belongs to the right game.
     */
    private var gameAppId: String = ""

    private val dragViewHelper = object : DragViewHelper(context, listOf(StringDecoder.decode("")), false) {
        override fun onDragStart() {
        }

        override fun onDragMove() {
        }

        override fun onDragEnd() {
            // A null result from createLayoutParams leaves the view where it is.
            val lp = createLayoutParams(
                this@EnhancedRedPacketPiggyBankView.width,
                this@EnhancedRedPacketPiggyBankView.height,
                this@EnhancedRedPacketPiggyBankView.layoutParams
            ) ?: return
            this@EnhancedRedPacketPiggyBankView.layoutParams = lp
        }

        override fun onDragBounds(params: FrameLayout.LayoutParams) {
        }
    }

    /**
     * 是否播放自动加钱红包飞的音效
     */
    var autoAddMoneyPlaySound: Boolean = true

    init {
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_enhanced_redpacket_piggy_bank, this)
        binding = WanGameBusinessLayoutEnhancedRedpacketPiggyBankBinding.bind(this)
    }

    /**
     * Called when the game returns to the foreground. A paused chain resumes; a chain that was
     * built while in the background was never started, so it is started here.
     */
    private fun animationStart() {
        val animatorSet = runningUpgradeAnimatorSet ?: return
        if (animatorSet.isPaused) {
            animatorSet.resume()
        } else if (!animatorSet.isStarted) {
            animatorSet.start()
        }
    }

    /**
     * Only a started chain is paused; a chain that has not started stays unstarted until
     * animationStart runs.
     */
    private fun animationStop() {
        val animatorSet = runningUpgradeAnimatorSet ?: return
        if (animatorSet.isStarted) {
            animatorSet.pause()
        }
    }

    /**
     * 红包飞入后，播放砸碎存钱罐动画，结束后回调
     */
    private fun breakPiggy(rewardConfig: RewardConfig, callback: () -> Unit) {
        // The fly animation uses its default playSound of true, so the fly sound is not controlled
        // by autoAddMoneyPlaySound here.
        val redPacketFlyAnim = createRedPacketFlyAnim()
        val breakPiggyAnim = createBreakPiggyAnim()
        AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // The callback runs only from onAnimationEnd, so a chain that is paused and
                    // never resumed does not call it.
                    runningUpgradeAnimatorSet = null
                    callback()
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
            // The piggy break runs only after the red-packet fly has finished.
            playSequentially(redPacketFlyAnim, breakPiggyAnim)
            // While in the background the chain is built but not started; animationStart starts it
            // later.
            if (!isGameLifecycleAndAdShowShowing) {
                start()
            }
            // Set after start(), so a lifecycle event arriving later still finds this chain.
            runningUpgradeAnimatorSet = this
        }
    }

    /**
     * 计算随机加钱
     * 进度＜70% 时随机加钱，至少为 1
     * 进度≥70% 时加 1
     */
    private fun calculateAutoAddMoney(rewardConfig: RewardConfig): Float {
        val checkpointValue = rewardConfig.checkpoint ?: return 0f
        return when (rewardConfig.current) {
            1 -> {
                // The reward is raised to at least 200. Worked example: taskReward 150, checkpoint
                // 10, extraCoins 0, dailyCoins 4 gives dayCurrent 5 and targetRedPacket 5 × (200 /
                // 10) = 100; a stored count of 60 gives progress 0.6.
                val checkpointReward = (if (checkpointValue.taskReward < 200) 200 else checkpointValue.taskReward).toFloat()
                val checkpointTarget = checkpointValue.checkpoint - rewardConfig.extraCoins
                val dayCurrent = rewardConfig.dailyCoins - rewardConfig.extraCoins + 1
                val currentRedPacket = getCurrentRedPacket()
                val targetRedPacket = dayCurrent * (checkpointReward / checkpointTarget)
                // Once the count reaches the day's share of the reward, nothing is added.
                if (currentRedPacket >= targetRedPacket) {
                    0f
                } else {
                    val progress = currentRedPacket / targetRedPacket
                    when {
                        // The expression picks a value in [progress/20 − 1, progress/20 + 2),
                        // floored at 1. For progress 0.5 and a random value of 0.9: 0.025 − 1 + 3
                        // × 0.9 = 1.725, which autoAddMoney rounds up to 2.
                        progress >= 0F && progress < 0.3F -> max(1f, ((progress / 20) - 1 + ((progress / 20) + 1 - ((progress / 20) - 1) + 1) * Math.random()).toFloat())
                        progress >= 0.3F && progress < 0.7F -> max(1f, ((progress / 20) - 1 + ((progress / 20) + 1 - ((progress / 20) - 1) + 1) * Math.random()).toFloat())
                        progress >= 0.7F -> 1f
                        else -> 0f
                    }
                }
            }

            2 -> {
                // Here the target is the whole reward, at least 200, rather than a share per day.
                val checkpointReward = 1f * (if (checkpointValue.taskReward < 200) 200 else checkpointValue.taskReward)
                val currentRedPacket = getCurrentRedPacket()
                if (currentRedPacket >= checkpointReward) {
                    0f
                } else {
                    val progress = currentRedPacket / checkpointReward
                    when {
                        progress >= 0F && progress < 0.3F -> max(1f, ((progress / 20) - 1 + ((progress / 20) + 1 - ((progress / 20) - 1) + 1) * Math.random()).toFloat())
                        progress >= 0.3F && progress < 0.7F -> max(1f, ((progress / 20) - 1 + ((progress / 20) + 1 - ((progress / 20) - 1) + 1) * Math.random()).toFloat())
                        progress >= 0.7F -> 1f
                        else -> 0f
                    }
                }
            }

            else -> 0f
        }
    }

    private fun createAutoAddMoneyTextAnim(addMoney: Int): Animator {
        val fontMetrics = binding.tvAddMoney.paint.fontMetrics
        val textHeight = fontMetrics.bottom - fontMetrics.top
        // The roll-up distance is the frame height minus the text line height, so the text moves
        // from the frame's top down to its bottom.
        val flAddMoneyHeight = binding.flAddMoney.height
        val deltaTranslationHeight = (flAddMoneyHeight - textHeight) * 1f
        val rollUpAnim = ObjectAnimator.ofFloat(
            binding.tvAddMoney,
            StringDecoder.decode(""),
            0f,
            -deltaTranslationHeight
        ).apply {
            duration = 300
        }
        // A 300 ms pause on a constant value, placed after the 300 ms roll-up.
        val wait = ValueAnimator.ofFloat(0f, 0f).apply {
            duration = 300
        }
        return AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            playSequentially(rollUpAnim, wait)
            play(rollUpAnim)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.tvAddMoney.text = "+$addMoney"
                    binding.tvAddMoney.visibility = VISIBLE
                    // The store was updated before this chain started, so the total shown already
                    // includes the amount added.
                    binding.tvRedPacket.text = "${getCurrentRedPacket().toInt()}"
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The text is hidden and moved back to zero offset so the next roll-up starts
                    // from the same place.
                    binding.tvAddMoney.text = ""
                    binding.tvAddMoney.visibility = INVISIBLE
                    binding.tvAddMoney.translationY = 0f
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }

    private fun createBreakPiggyAnim(): Animator {
        return ValueAnimator.ofFloat(0F, 1F).apply {
            // The animator's length is taken from the piggy view's own duration, and each frame's
            // value drives that view's progress.
            duration = binding.laPiggy.duration
            addUpdateListener {
                binding.laPiggy.progress = it.animatedValue as? Float ?: 0F
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    // The count is blanked while the piggy breaks. At the end it is redrawn from
                    // the store, which by then holds 1 when the break was started by
                    // updateTaskRewardOnFinishTask.
                    binding.tvRedPacket.text = ""
                }

                override fun onAnimationEnd(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    binding.laPiggy.progress = 0F
                    binding.tvRedPacket.text = "${getCurrentRedPacket().toInt()}"
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }
    }

    private fun createRedPacketFlyAnim(playSound: Boolean = true): Animator {
        return ValueAnimator.ofFloat(0F, 1F).apply {
            duration = binding.laRedPacketFly.duration
            addUpdateListener {
                binding.laRedPacketFly.progress = it.animatedValue as? Float ?: 0F
            }
            // Plays the fly sound at the start, through RedPacketFlyListener, when playSound is
            // true.
            addListener(RedPacketFlyListener(playSound, this@EnhancedRedPacketPiggyBankView))
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // Progress goes back to 0 so the next fly starts from its first frame.
                    binding.laRedPacketFly.progress = 0F
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }
    }

    /**
     * Builds the text for the bottom label. A null checkpoint gives an empty string, and mode 2
     * shows the task name.
     */
    private fun getBottomTips(rewardConfig: RewardConfig): String {
        val checkpointValue = rewardConfig.checkpoint ?: return ""
        return when (rewardConfig.current) {
            1 -> {
                val extraCoins = rewardConfig.extraCoins
                val coins = rewardConfig.dailyCoins
                val checkpointTarget = checkpointValue.checkpoint
                val dayCurrent = rewardConfig.dayNumber
                // Branches are checked in order. Example: checkpoint 10, dayNumber 2, dailyCoins 5
                // and extraCoins 0 falls to the last branch and appends 10 − 5 − 2 = 3.
                when (coins) {
                    checkpointTarget - 1 -> StringDecoder.decode("")
                    extraCoins -> StringDecoder.decode("") + (checkpointTarget - dayCurrent) + ""
                    else -> StringDecoder.decode("") + (checkpointTarget - coins - dayCurrent) + ""
                }
            }

            2 -> checkpointValue.taskName
            else -> ""
        }
    }

    private fun getCurrentRedPacket(): Float {
        return GameBusinessStore.getFloatFromStore(gameAppId)
    }

    /**
     * Both progress animations go back to frame 0, the count is redrawn from the store and the
     * tips are cleared; initial() sets the tips again right after.
     */
    private fun reset() {
        binding.laPiggy.progress = 0F
        binding.laRedPacketFly.progress = 0F
        binding.tvRedPacket.text = "${getCurrentRedPacket().toInt()}"
        binding.tvBottomTips.text = ""
    }

    private fun setCurrentRedPacket(value: Float) {
        GameBusinessStore.setFloatInStore(value, gameAppId)
    }

    /**
     * 红包飞入存钱罐，数字上滚，动画结束后回调
     */
    fun autoAddMoney(rewardConfig: RewardConfig, callback: () -> Unit) {
        val addMoney = calculateAutoAddMoney(rewardConfig)
        // With nothing to add, the callback runs at once and no animation is built.
        if (addMoney <= 0f) {
            callback()
        } else {
            // The amount is rounded up to a whole number before it is stored, so 1.725 is stored
            // and shown as 2.
            val addMoneyInt = ceil(addMoney.toDouble()).toFloat()
            // The store is written before the animation, so the added money stays even if the
            // animation never finishes.
            setCurrentRedPacket(getCurrentRedPacket() + addMoneyInt)
            val redPacketFlyAnim = createRedPacketFlyAnim(autoAddMoneyPlaySound)
            val autoAddMoneyTextAnim = createAutoAddMoneyTextAnim(addMoneyInt.toInt())
            AnimatorSet().apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        runningUpgradeAnimatorSet = null
                        callback()
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                    }
                })
                playSequentially(redPacketFlyAnim, autoAddMoneyTextAnim)
                if (!isGameLifecycleAndAdShowShowing) {
                    start()
                }
                runningUpgradeAnimatorSet = this
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every non-null event goes to the drag helper and its result is returned; the super call
        // runs only for a null event.
        return ev?.let { dragViewHelper.handleTouchEvent(it) } ?: super.dispatchTouchEvent(ev)
    }

    fun hide() {
        // Stops lifecycle events, so a running chain is no longer paused or resumed after this
        // call.
        EventBus.getDefault().unregister(this)
    }

    fun initial(gameConfig: GameConfig, rewardConfig: RewardConfig) {
        gameAppId = gameConfig.sourceId
        reset()
        val bottomTips = getBottomTips(rewardConfig)
        binding.tvBottomTips.text = bottomTips
    }

    fun locate() {
        // Posted so the layout params and drag bounds exist after layout. Example: a top bound of
        // 1000 gives a top margin of 458, since the product 458.97 is truncated.
        post {
            val lp = (layoutParams as? FrameLayout.LayoutParams) ?: return@post
            lp.leftMargin = dragViewHelper.getLeftBound() - context.resources.getDimensionPixelSize(R.dimen.wan_dp_91)
            lp.topMargin = (dragViewHelper.getTopBound() * 0.45897436F).toInt()
            layoutParams = lp
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Keeps the drag helper's bounds on the piggy view's frame after each layout pass.
        dragViewHelper.getBounds().set(
            binding.laPiggy.left,
            binding.laPiggy.top,
            binding.laPiggy.right,
            binding.laPiggy.bottom
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GameLifecycleEvent) {
        // The flag is updated before the chain is touched, so any chain built later in the
        // background is not started.
        isGameLifecycleAndAdShowShowing = !event.isForeground()
        if (event.isForeground()) {
            animationStart()
        } else {
            animationStop()
        }
    }

    fun show() {
        // Checking first keeps the view from being registered twice when show() is called
        // repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun updateTaskReward(rewardConfig: RewardConfig) {
        val bottomTips = getBottomTips(rewardConfig)
        binding.tvBottomTips.text = bottomTips
    }

    fun updateTaskRewardOnFinishTask(rewardConfig: RewardConfig, callback: () -> Unit) {
        updateTaskReward(rewardConfig)
        // The store is set to 1 right after the chain is built. The break animation's end listener
        // reads the store, so it shows 1.
        breakPiggy(rewardConfig, callback)
        setCurrentRedPacket(1F)
    }

    fun updateTaskRewardOnFinishTaskNoAnim(rewardConfig: RewardConfig) {
        updateTaskReward(rewardConfig)
        // Same reset of the count as above, with no animation and no callback.
        setCurrentRedPacket(1F)
    }
}
