/*
 * Entry view for the welfare center with three looks: a closed style, an opened style whose frame
 * pulses, and a countdown style showing the remaining time. show picks the look from a
 * WelfareCenterState. A positive remaining time starts a one-second Interval that redraws the
 * countdown on each tick and switches to the closed style when it finishes; otherwise the opened
 * flag picks one of the two static styles. remainIntervalMillis is the countdown state that the
 * ticks decrement and formatDuration reads. Each style method cancels the pulse animator first, so
 * only status1Style leaves one running, and hide tears down both the timer and the animator.
 */
package com.daltatix.yhyyb.home

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.biz.base.utils.interval.Interval
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutWelfareCenterEnterUiBinding
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.WelfareCenterState
import com.talratra.guang.adsource.mediatomsource.dRes

import java.util.concurrent.TimeUnit

/**
 * 福利中心入口
 */
class WelfareCenterEnterView : ConstraintLayout {

    //---------------------------------private 状态----------------------------------
    private val binding: LayoutWelfareCenterEnterUiBinding
    /**
     * Milliseconds left in the countdown; reset to zero when the timer is cancelled or finishes.
     */
    private var remainIntervalMillis = 0L
    /**
     * Current countdown timer, or null when none is active.
     */
    private var interval: Interval? = null
    /**
     * Pulse animator for the opened style; null in the other styles.
     */
    private var status1ScaleAnim: ValueAnimator? = null

    //---------------------------------构造函数----------------------------------
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1)
            : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.layout_welfare_center_enter_ui, this, true)
        binding = LayoutWelfareCenterEnterUiBinding.bind(this)
        visibility = View.GONE
    }

    //---------------------------------public 方法----------------------------------
    fun hide() {
        cancelInterval()
        status1ScaleAnim?.cancel()
        status1ScaleAnim = null
        visibility = View.GONE
    }

    fun show(state: WelfareCenterState) {
        // Stops any earlier countdown so two timers never tick the same view.
        cancelInterval()
        visibility = View.VISIBLE
        // The click handler is set again on each show so that the reported opened flag matches the
        // latest state.
        ClickUtils.applySingleDebouncing(this) {
            WanUtil.openCouponPage(context, "")
            EventReporter.newEvent(
                StringDecoder.decode("")
            ).putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putInt(StringDecoder.decode(""), if (state.isOpened()) 1 else 0)
                .send()
        }
        if (state.remainMillis() > 0) {
            // Seeded from the state, e.g. 90500 ms; the count passed below is then 90500 / 1000 =
            // 90, since integer division drops the partial second.
            remainIntervalMillis = state.remainMillis()
            // 每秒倒计时一次，共 remainMillis / 1000 次
            val newInterval = Interval(0L, 1L, TimeUnit.SECONDS, state.remainMillis() / 1000L)
                .subscribe { _ ->
                    intervalUpdateTime()
                }
            (context as? FragmentActivity)?.apply {
                // Passed to life only when the context is a FragmentActivity; other contexts skip
                // this step.
                newInterval.life(this)
            }
            // The finish handler switches to the closed style, and interval holds the started
            // timer so that cancelInterval can stop it.
            interval = newInterval.finish { _ ->
                intervalFinishTime()
            }.start()
        } else if (state.isOpened()) {
            // No countdown and already opened: pulsing style.
            status1Style()
        } else {
            status0Style()
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the pulse only while the opened style is current, since every other style nulls
        // the animator.
        status1ScaleAnim?.start()
    }

    override fun onDetachedFromWindow() {
        status1ScaleAnim?.cancel()
        super.onDetachedFromWindow()
    }

    //---------------------------------private 方法----------------------------------

    private fun status0Style() {
        // Closed style: a 12sp white label and a 68dp icon backdrop, with the pulse dropped
        // because only the opened style animates.
        status1ScaleAnim?.cancel()
        status1ScaleAnim = null
        binding.tvOpen.text = StringDecoder.decode("")
        binding.tvOpen.setTextSize(12f)
        binding.tvOpen.setTextColor(Color.WHITE)

        val layoutParams = binding.ivOpen.layoutParams
        layoutParams.width = context.dRes(R.dimen.wan_dp_68)
        binding.ivOpen.layoutParams = layoutParams
        binding.ivOpen.setBackgroundResource(R.mipmap.img_welfare_center_3)
        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_1)
    }

    private fun intervalStyle() {
        status1ScaleAnim?.cancel()
        status1ScaleAnim = null
        // The label is a prefix plus the formatted remaining time, rebuilt on every tick; the
        // width grows to 85dp to fit it.
        binding.tvOpen.text = StringDecoder.decode("") + formatDuration()
        binding.tvOpen.setTextSize(10f)
        binding.tvOpen.setTextColor(Color.parseColor(StringDecoder.decode("")))
        val layoutParams = binding.ivOpen.layoutParams
        layoutParams.width = context.dRes(R.dimen.wan_dp_85)
        binding.ivOpen.layoutParams = layoutParams
        binding.ivOpen.setBackgroundResource(R.mipmap.img_welfare_center_4)
        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_2)
    }

    private fun status1Style() {
        status1ScaleAnim?.cancel()
        status1ScaleAnim = null
        binding.tvOpen.text = StringDecoder.decode("")
        binding.tvOpen.setTextSize(12f)
        binding.tvOpen.setTextColor(Color.parseColor(StringDecoder.decode("")))

        val layoutParams = binding.ivOpen.layoutParams
        layoutParams.width = context.dRes(R.dimen.wan_dp_68)
        binding.ivOpen.layoutParams = layoutParams
        binding.ivOpen.setBackgroundResource(R.mipmap.img_welfare_center_4)
        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_1)

        // Same 1.0 to 1.08 reversing 500 ms pulse, applied to flOpen rather than ivOpen and
        // started right away.
        status1ScaleAnim = ValueAnimator.ofFloat(1f, 1.08f).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 500L
            addUpdateListener {
                val value = it.animatedValue as? Float ?: 1f
                binding.flOpen.scaleX = value
                binding.flOpen.scaleY = value
            }
            start()
        }
    }


    private fun intervalUpdateTime() {
        // Each tick removes one second; the clamp keeps formatDuration from ever seeing a negative
        // value.
        remainIntervalMillis -= INTERVAL_PERIOD
        if (remainIntervalMillis <= 0L) {
            remainIntervalMillis = 0L
        }
        // The whole countdown style, including images and widths, is applied again on every tick.
        intervalStyle()
    }


    private fun intervalFinishTime() {
        remainIntervalMillis = 0L
        interval = null
        // status0Style sets the same ivBg image, so the closed look always follows a finished
        // countdown.
        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_1)
        status0Style()
    }

    private fun cancelInterval() {
        // Reset before cancelling so the next style cannot show a leftover remainder.
        remainIntervalMillis = 0L
        interval?.cancel()
        interval = null
    }

    private fun formatDuration(): String {
        // E.g. 3725000 ms gives totalSeconds 3725, seconds 5, minutes 62 % 60 = 2 and hours 1, so
        // the pattern with hours is used.
        val totalSeconds = remainIntervalMillis / 1000
        val seconds = totalSeconds % 60
        val minutes = (remainIntervalMillis / 60000) % 60
        val hours = remainIntervalMillis / 3600000
        return if (hours > 0) {
            String.format(StringDecoder.decode(""), hours, minutes, seconds)
        } else {
            // Under one hour only minutes and seconds are passed, e.g. 90000 ms gives 1 and 30.
            String.format(StringDecoder.decode(""), minutes, seconds)
        }
    }


    //---------------------------------companion object----------------------------------
    companion object {
        /**
         * Milliseconds taken off remainIntervalMillis on each tick.
         */
        private const val INTERVAL_PERIOD = 1000L
    }
}
