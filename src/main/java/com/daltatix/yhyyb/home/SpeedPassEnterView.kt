/*
 * Entry view for the speed pass that starts hidden and, once shown, pulses its icon by scaling it
 * between 1.0 and 1.08. show creates the looping animator and hide cancels and drops it. The
 * attach and detach overrides stop that animator while the view is off-window and restart it on
 * return, until hide clears it.
 */
package com.daltatix.yhyyb.home

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutSpeedPassEnterUiBinding
import com.talratra.guang.adsource.mediatomsource.FeatureSwitch
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/**
 * 加速入口的view，显示时图标循环缩放
 */
class SpeedPassEnterView : ConstraintLayout {


    //---------------------------------private 状态----------------------------------
    private val binding: LayoutSpeedPassEnterUiBinding

    /**
     * Null while hidden; holds the pulse animator between show and hide.
     */
    private var scaleAnim: ValueAnimator? = null

    //---------------------------------构造函数----------------------------------
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1)
            : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.layout_speed_pass_enter_ui, this, true)
        binding = LayoutSpeedPassEnterUiBinding.bind(this)
        visibility = View.GONE
    }


    //---------------------------------public 方法----------------------------------
    fun hide() {
        // Cancelling stops the listener from writing scale to ivOpen, which keeps the scale of the
        // last frame.
        scaleAnim?.cancel()
        scaleAnim = null
        visibility = View.GONE
    }

    fun show() {
        // When FeatureSwitch reports this switch as enabled, show returns early and the view keeps
        // its current state.
        if (FeatureSwitch.isEnabled(StringDecoder.decode(""), StringDecoder.decode(""))) {
            return
        }
        // Without this guard a second show would create a second animator and lose the reference
        // to the first.
        if (visibility == View.VISIBLE) {
            return
        }
        visibility = View.VISIBLE
        // Grows from 1.0 to 1.08 in 500 ms and shrinks back, forever, so one full cycle takes 1000
        // ms.
        scaleAnim = ValueAnimator.ofFloat(1f, 1.08f).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 500L
            addUpdateListener {
                val value = it.animatedValue as? Float ?: 1f
                binding.ivOpen.scaleX = value
                binding.ivOpen.scaleY = value
            }
        }
        scaleAnim?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the animator cancelled on detach; after hide it is null and nothing runs.
        scaleAnim?.start()
    }

    override fun onDetachedFromWindow() {
        scaleAnim?.cancel()
        super.onDetachedFromWindow()
    }

}
