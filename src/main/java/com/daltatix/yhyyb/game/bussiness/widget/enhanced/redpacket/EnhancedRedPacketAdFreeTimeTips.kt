/*
 * A draggable countdown badge that shows how much ad-free time remains, as a text readout and a
 * progress bar that drains from 100 toward 0. show resets any running countdown, then starts an
 * Interval whose ticks subtract one second from remainSkipAdMillis and redraw the text and bar;
 * when the Interval finishes, the badge hides itself. Touches go to a DragViewHelper, whose
 * callbacks write new FrameLayout layout params back onto this view. locate places the badge near
 * the right edge, at a fixed fraction of the screen height.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.biz.base.utils.interval.Interval
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketFreeAdTipsBinding
import com.talratra.guang.adsource.mediatomsource.DragViewHelper
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmOverloads

/**
 * 功能描述: 特权时间提示, 展示广告免费权利
 *
 */
class EnhancedRedPacketAdFreeTimeTips @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {

    companion object {
        private const val INTERVAL_PERIOD = 1000L
    }

    private val binding: WanGameBusinessLayoutEnhancedRedpacketFreeAdTipsBinding
    private val dragViewHelper: DragViewHelper
    private var interval: Interval? = null
    /**
     * The starting duration of the current countdown, used as the denominator for the progress
     * bar; cancelInterval resets it to 0.
     */
    private var totalRemainSkipAdMillis: Long = 0
    /**
     * Time still left, lowered by one period per tick and clamped at 0.
     */
    private var remainSkipAdMillis: Long = 0

    init {
        // Starts hidden; only show makes it visible.
        visibility = GONE
        setBackgroundResource(R.drawable.wan_game_business_bg_66000000_c39)
        LayoutInflater.from(context)
            .inflate(R.layout.wan_game_business_layout_enhanced_redpacket_free_ad_tips, this)
        binding = WanGameBusinessLayoutEnhancedRedpacketFreeAdTipsBinding.bind(this@EnhancedRedPacketAdFreeTimeTips)
        dragViewHelper = object : DragViewHelper(getContext()) {
            override fun onDragStart() {
            }

            // If calculateLayoutParams returns null, the current params are kept.
            override fun onDragEnd() {
                val mLayoutParams = layoutParams
                calculateLayoutParams(
                    width, height, mLayoutParams
                )?.let {
                    layoutParams = it
                }
            }

            override fun onLayoutChanged() {
                adjustLayoutParams(width, layoutParams)
            }

            override fun applyLayoutParams(layoutParams: FrameLayout.LayoutParams) {
                this@EnhancedRedPacketAdFreeTimeTips.layoutParams = layoutParams
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Non-null events are handed to the helper and its answer is returned, so super, and with
        // it the child views, is skipped for them.
        return ev?.let { dragViewHelper.handleTouchEvent(it) } ?: super.dispatchTouchEvent(ev)
    }

    fun locate() {
        // post runs the placement later on the UI thread; nothing changes unless the params are
        // FrameLayout.LayoutParams.
        post {
            val layoutParams = layoutParams as? FrameLayout.LayoutParams
            layoutParams?.let {
                // The left margin is the screen width minus 52dp, which puts the badge against the
                // right edge.
                it.leftMargin = dragViewHelper.screenWidth -
                        context.resources.getDimensionPixelSize(R.dimen.wan_dp_52)
                // For example, a screen height of 1300 px gives a top margin of 480 px.
                it.topMargin = (dragViewHelper.screenHeight * 0.36923078f).toInt()
                this.layoutParams = it
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the drag area equal to the view's full current size.
        dragViewHelper.dragRect.set(0, 0, w, h)
    }

    /**
     * Splits the remaining time into parts. For example, 3,725,000 ms gives 1 h, 2 min and 5 s,
     * which uses the hour format at 10sp; under one hour, only minutes and seconds are shown, at
     * 12sp.
     */
    private fun formatDuration() {
        val seconds = (remainSkipAdMillis / 1000) % 60
        val minutes = (remainSkipAdMillis / (1000 * 60)) % 60
        val hours = remainSkipAdMillis / (1000 * 60 * 60)
        if (hours > 0) {
            binding.tvTips.text = String.format(StringDecoder.decode(""), hours, minutes, seconds)
            binding.tvTips.textSize = 10f
        } else {
            binding.tvTips.text = String.format(StringDecoder.decode(""), minutes, seconds)
            binding.tvTips.textSize = 12f
        }
    }

    fun show(remainSkipAdMillis: Long) {
        // Clears the old state and hides the badge first, so a repeat call restarts cleanly; a
        // zero or negative duration leaves it hidden.
        cancelInterval()
        if (remainSkipAdMillis <= 0) {
            return
        }
        visibility = VISIBLE
        this.totalRemainSkipAdMillis = remainSkipAdMillis
        this.remainSkipAdMillis = remainSkipAdMillis
        formatDuration()
        binding.pbTimes.progress = 100f
        // The last argument is the whole number of periods. For example, 2500 ms gives 2 ticks,
        // and the leftover 500 ms is never counted down before the finish callback hides the
        // badge.
        this.interval = Interval(
            0,
            1,
            TimeUnit.SECONDS,
            remainSkipAdMillis / INTERVAL_PERIOD
        )
            .subscribe {
                intervalUpdateTime()
            }
            .apply {
                (context as? FragmentActivity)?.let { life(it) }
                finish {
                    intervalFinishTime()
                }.start()
            }
    }

    private fun intervalUpdateTime() {
        this.remainSkipAdMillis = remainSkipAdMillis - INTERVAL_PERIOD
        if (remainSkipAdMillis <= 0) {
            remainSkipAdMillis = 0
        }
        formatDuration()
        // This is the percentage of the starting time that is left. For example, 7000 of 10000 ms
        // gives 70. The zero check covers a total that cancelInterval has reset.
        binding.pbTimes.progress =
            if (totalRemainSkipAdMillis > 0) remainSkipAdMillis * 100f / totalRemainSkipAdMillis else 0f
    }

    private fun intervalFinishTime() {
        // Ends the countdown without touching totalRemainSkipAdMillis and hides the badge.
        remainSkipAdMillis = 0L
        interval = null
        visibility = GONE
    }

    private fun cancelInterval() {
        totalRemainSkipAdMillis = 0L
        remainSkipAdMillis = 0L
        interval?.cancel()
        interval = null
        visibility = GONE
    }
}
