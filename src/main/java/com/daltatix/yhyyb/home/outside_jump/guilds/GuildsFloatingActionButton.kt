/*
 * Animates a corner action button that fans three sub-buttons out along a quarter arc and can
 * slide itself partly out of view. Taps call toggle, which first restores a hidden button and then
 * plays the expand or collapse set. setState drives autoPutAway and scheduleRestore from outside.
 * toggleJob, launched on a main-thread scope, blocks a new toggle, put-away or delayed restore
 * while a toggle or put-away is running, while expanded and menuVisible record which animation ran
 * last. The expand path must run layoutSubItemsOnArc before its set reads the SubItem coordinates,
 * and collapse reuses those stored coordinates.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutGuildsFloatingActionButtonBinding
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs

class GuildsFloatingActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1,
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Top-left pixel position of one sub-button on the arc, zero until layoutSubItemsOnArc writes
     * it; the animation builders read it by destructuring.
     */
    data class SubItem(var x: Int = 0, var y: Int = 0, val view: View)

    /**
     * Each sub-button click calls its method first and then toggle, so the menu collapses after
     * the callback.
     */
    interface ActionCallback {
        fun onFirstSubItemClick()
        fun onSecondSubItemClick()
        fun onThirdSubItemClick()
    }


    /** 行为回调 */
    var callback: ActionCallback? = null

    /** 协程作用域 */
    private val scope = MainScope()

    /** 次级按钮是否已展开 */
    private var expanded = false

    /** 动作按钮是否处于正常显示状态 */
    private var menuVisible = true

    /** 状态 */
    private var state = -1

    /** 次级按钮大小, 并用之为直径 */
    private val subItemSize by lazy {
        // Read from the wan_dp_56 dimension on first use; half of it converts between an item's
        // top-left corner and its centre.
        ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_56)
    }

    /** 布局 */
    private val binding: LayoutGuildsFloatingActionButtonBinding

    /** 圆弧为线的起始角度 */
    private val startAngle: Int

    /** 圆弧为线的终止角度 */
    private val endAngle: Int

    /** 圆弧的半径 */
    private val radius: Int

    private val subItems: List<SubItem>

    /** 动画任务 */
    private var toggleJob: Job? = null

    /** 停留任务 */
    private var delayJob: Job? = null

    init {
        // attachToRoot is true, so the inflated views become children of this FrameLayout, which
        // lets the binding bind to this view itself.
        LayoutInflater.from(context).inflate(R.layout.layout_guilds_floating_action_button, this, true)
        binding = LayoutGuildsFloatingActionButtonBinding.bind(this)

        // Android arc angles run clockwise from the positive x axis with y pointing down, so 180
        // is left of the centre and 270 is above it, giving a 90-degree arc in the upper-left
        // quadrant.
        startAngle = 180
        endAngle = 270
        radius = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_96)

        subItems = listOf(
            SubItem(view = binding.subActionButton1),
            SubItem(view = binding.subActionButton2),
            SubItem(view = binding.subActionButton3),
        )

        // Only the main button ignores repeat taps within 800 ms; the menu view and the
        // sub-buttons rely on the toggleJob guard alone.
        ClickUtils.applySingleDebouncing(binding.actionButton, 800L) { toggle() }
        binding.actionMenu.setOnClickListener { toggle() }
        binding.subActionButton1.setOnClickListener { callback?.onFirstSubItemClick();toggle() }
        binding.subActionButton2.setOnClickListener { callback?.onSecondSubItemClick();toggle() }
        binding.subActionButton3.setOnClickListener { callback?.onThirdSubItemClick();toggle() }
    }

    private fun toggle(){
        // Taps that arrive while toggleJob is set are dropped, not queued.
        if (toggleJob != null) return
        toggleJob = scope.launch {
            // A slid-away button must finish its restore before the menu changes, so the coroutine
            // suspends until onAnimationEnd resumes it.
            if (menuVisible.not()) {
                val restoreSet = buildRestoreSet()
                suspendCoroutine<Boolean> { continuation ->
                    restoreSet.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) = Unit

                        override fun onAnimationEnd(animation: Animator) {
                            continuation.resume(true)
                        }

                        override fun onAnimationCancel(animator: Animator) = Unit

                        override fun onAnimationRepeat(animator: Animator) = Unit
                    })
                    restoreSet.start()
                }
                menuVisible = true
            }
            // The expand or collapse set is started without waiting, so the job, and with it the
            // guard, ends right after start rather than when the animation ends.
            val listener: AnimatorSet = if (expanded) buildCollapseAnimator() else buildExpandAnimator()
            expanded = expanded.not()
            listener.start()
        }
        toggleJob?.invokeOnCompletion {
            toggleJob = null
        }
    }

    private fun buildExpandAnimator(): AnimatorSet {
        val center = layoutSubItemsOnArc()
        // Each sub-button is parked so that, untranslated, its centre sits on the action button's
        // centre; the expand set then translates it outward from there.
        subItems.forEach { (x, y, view) ->
            val layoutParams = view.layoutParams as? LayoutParams ?: return@forEach
            layoutParams.setMargins(center.x - subItemSize / 2, center.y - subItemSize / 2, 0, 0)
        }
        return buildExpandSet(center)
    }

    private fun buildCollapseAnimator(): AnimatorSet {
        val actionViewCenter = getActionViewCenter()
        return buildCollapseSet(actionViewCenter)
    }

    private fun buildRestoreSet(): AnimatorSet {
        // Both values animate from whatever the button currently shows, so restore also works from
        // a partly played hide.
        val fromTranslationX = binding.actionButton.translationX
        val toX = .0F
        val translationAnimator = ValueAnimator.ofFloat(fromTranslationX, toX)
        translationAnimator.addUpdateListener {
            val value = it.animatedValue as? Float ?: toX
            binding.actionButton.translationX = value
        }

        val fromAlpha = binding.actionButton.alpha
        val toAlpha = 1.0F
        val alphaAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha)
        alphaAnimator.addUpdateListener {
            val value = it.animatedValue as? Float ?: fromAlpha
            binding.actionButton.alpha = value
        }
        val set = AnimatorSet()
        set.duration = 500
        set.playTogether(translationAnimator, alphaAnimator)
        return set
    }

    /**
     * Collapses first and waits for that to end before clearing expanded, then starts the hide set
     * without waiting, so menuVisible is false from its first frame.
     */
    private fun autoPutAway() {
        if (toggleJob != null) return
        toggleJob = scope.launch {
            if (expanded) {
                val collapseUpdateAnimator = buildCollapseAnimator()
                suspendCoroutine<Boolean> { continuation ->
                    collapseUpdateAnimator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) = Unit

                        override fun onAnimationEnd(animation: Animator) = continuation.resume(true)

                        override fun onAnimationCancel(animator: Animator) = Unit

                        override fun onAnimationRepeat(animator: Animator) = Unit
                    })
                    collapseUpdateAnimator.start()
                }
                expanded = false
            }
            if (menuVisible) {
                val hideAnimator = buildHideSet()
                menuVisible = false
                hideAnimator.start()
            }
        }
        toggleJob?.invokeOnCompletion {
            toggleJob = null
        }
    }

    /**
     * After 2000 ms the button comes back only if no toggle or put-away is running at that moment;
     * otherwise this call restores nothing.
     */
    private fun scheduleRestore() {
        delayJob = scope.launch {
            delay(2000)
            if (toggleJob != null) return@launch
            if (menuVisible.not()) {
                val restoreSet = buildRestoreSet()
                menuVisible = true
                restoreSet.start()
            }
        }
        delayJob?.invokeOnCompletion {
            delayJob = null
        }
    }

    private fun buildHideSet(): AnimatorSet {
        val fromTranslationX = binding.actionButton.translationX
        // The shift is a third of the wan_dp_88 dimension plus the wan_dp_9 end margin; with the
        // button placed as getActionViewCenter assumes, its right edge ends a third of its width
        // beyond this view's right edge.
        val w = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_88) / 3f
        val d = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_9)
        val distance = w + d
        val toX = distance
        val translationAnimator = ValueAnimator.ofFloat(fromTranslationX, toX)
        translationAnimator.addUpdateListener {
            val value = it.animatedValue as? Float ?: fromTranslationX
            binding.actionButton.translationX = value
        }

        val fromAlpha = binding.actionButton.alpha
        val toAlpha = 0.5F
        val alphaAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha)
        alphaAnimator.addUpdateListener {
            val value = it.animatedValue as? Float ?: fromAlpha
            binding.actionButton.alpha = value
        }
        val set = AnimatorSet()
        set.duration = 500
        set.playTogether(translationAnimator, alphaAnimator)
        return set
    }

    private fun buildCollapseSet(actionViewCenter: Point): AnimatorSet {
        val set = AnimatorSet()
        val animators = ArrayList<Animator>()
        // twoPi is zero here, so each sub-button shrinks and fades out while spinning to -720
        // degrees; its translation target is the negation of the expand offset.
        subItems.forEachIndexed { index, (subButtonX, subButtonY, subButton) ->
            val twoPi = .0F
            val halfSize = subItemSize / 2F
            val toX = -(subButtonX - actionViewCenter.x + halfSize)
            val toY = -(subButtonY - actionViewCenter.y + halfSize)
            val translationX = PropertyValuesHolder.ofFloat(TRANSLATION_X, toX)
            val translationY = PropertyValuesHolder.ofFloat(TRANSLATION_Y, toY)
            val rotation = PropertyValuesHolder.ofFloat(ROTATION, -720F)
            val scaleX = PropertyValuesHolder.ofFloat(SCALE_X, twoPi)
            val scaleY = PropertyValuesHolder.ofFloat(SCALE_Y, twoPi)
            val alpha = PropertyValuesHolder.ofFloat(ALPHA, twoPi)
            val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                subButton, translationX, translationY, rotation, scaleX, scaleY, alpha
            )
            objectAnimator.duration = 500
            objectAnimator.interpolator = AccelerateDecelerateInterpolator()
            // With three items the delays are 60, 40 and 20 ms for indexes 0, 1 and 2, so the last
            // item moves first.
            val startDelay = (subItems.size - index) * 20L
            objectAnimator.startDelay = startDelay
            animators += objectAnimator
        }
        set.playTogether(animators)
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) {
                // The menu view is hidden only after every sub-button animation has ended.
                binding.actionMenu.visibility = GONE
            }

            override fun onAnimationCancel(animation: Animator) = Unit

            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        return set
    }

    private fun buildExpandSet(actionViewCenter: Point): AnimatorSet {
        val set = AnimatorSet()
        val animators = ArrayList<Animator>()
        subItems.forEachIndexed { index, (subButtonX, subButtonY, subButton) ->
            val twoPi = .0F
            val oneF = 1F
            // Scale and alpha are forced to zero first, so every expansion starts from an
            // invisible sub-button.
            subButton.scaleX = twoPi
            subButton.scaleY = twoPi
            subButton.alpha = twoPi
            val halfSize = subItemSize / 2F
            // x already had half the size subtracted, so the target is roughly the arc point minus
            // the centre. With radius r, the first item, at 180 degrees, gets toX -r and toY 0,
            // and the third, at 270, gets 0 and -r.
            val toX = subButtonX - actionViewCenter.x + halfSize
            val toY = subButtonY - actionViewCenter.y + halfSize
            val translationX = PropertyValuesHolder.ofFloat(TRANSLATION_X, toX)
            val translationY = PropertyValuesHolder.ofFloat(TRANSLATION_Y, toY)
            val rotation = PropertyValuesHolder.ofFloat(ROTATION, 720f)
            val scaleX = PropertyValuesHolder.ofFloat(SCALE_X, oneF)
            val scaleY = PropertyValuesHolder.ofFloat(SCALE_Y, oneF)
            val alpha = PropertyValuesHolder.ofFloat(ALPHA, oneF)
            val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                subButton, translationX, translationY, rotation, scaleX, scaleY, alpha
            )
            objectAnimator.duration = 500
            // A tension of 0.9 lets each button pass its arc point slightly before settling.
            objectAnimator.interpolator = OvershootInterpolator(0.9f)
            val startDelay = (subItems.size - index) * 20L
            objectAnimator.startDelay = startDelay
            animators += objectAnimator
        }
        set.playTogether(animators)
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                binding.actionMenu.visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) = Unit

            override fun onAnimationCancel(animation: Animator) = Unit

            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        return set
    }

    private fun layoutSubItemsOnArc(): Point {
        val actionViewCenter = getActionViewCenter()
        val x = actionViewCenter.x
        val y = actionViewCenter.y
        val f = RectF(
            (x - radius).toFloat(),
            (y - radius).toFloat(),
            (x + radius).toFloat(),
            (y + radius).toFloat(),
        )
        val path = Path()
        path.addArc(f, startAngle.toFloat(), (endAngle - startAngle).toFloat())

        val measure = PathMeasure(path, false)
        // Dividing by the count minus one puts items on both ends of the arc. Three items land at
        // 0, half and full length, which is left, 45 degrees up-left and top. A full circle
        // divides by the count instead, so the two ends do not share an item.
        val div = if (abs((endAngle - startAngle).toDouble()) >= 360) {
            subItems.size
        } else if (subItems.size > 1) {
            subItems.size - 1
        } else {
            subItems.size
        }
        for (i in subItems.indices) {
            val position = FloatArray(2)
            measure.getPosTan(i * measure.length / div, position, null)
            subItems[i].x = position[0].toInt() - subItemSize / 2
            subItems[i].y = position[1].toInt() - subItemSize / 2
        }
        return actionViewCenter
    }

    /**
     * 获取动作按钮中心点的xy坐标
     */
    private fun getActionViewCenter(): Point {
        val actionSize = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_88);
        val dpEnd = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_9)
        val dpBottom = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_11)
        // Uses the current width and height, so the result is only meaningful after layout;
        // wan_dp_9 and wan_dp_11 are the end and bottom offsets of a wan_dp_88 button.
        return Point(width - dpEnd - actionSize / 2, height - dpBottom - actionSize / 2)
    }

    /**
     * 切换状态
     * 0：延迟后恢复正常显示
     * 1、2：自动收起
     */
    fun setState(newState: Int) {
        // state starts at -1, so the first call of either kind acts; values other than 0, 1 and 2
        // do nothing but are still stored.
        when (newState) {
            0 -> {
                if (state == newState) return
                scheduleRestore()
            }

            1, 2 -> {
                // A pending restore is cancelled on every 1 or 2, even a repeated one.
                delayJob?.cancel()
                delayJob = null
                // Moving between 1 and 2 counts as no change, so only a transition from 0 or -1
                // triggers the put-away.
                if (state == newState || state == 1 || state == 2) {
                    return
                }
                autoPutAway()
            }
        }
        state = newState
    }
}
