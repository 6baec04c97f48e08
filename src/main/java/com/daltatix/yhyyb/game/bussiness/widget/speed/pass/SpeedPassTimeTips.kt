/*
 * Shows a remaining-time value in an overlay that the user can drag around. The view inflates its
 * layout into itself and binds to it. Every non-null touch goes to a DragViewHelper, which calls
 * back into this view to adjust its width and layout params. onSizeChanged keeps the helper's
 * bounds equal to the view's size. locate() sets the starting position, and update() redraws the
 * text from the stored value.
 */
package com.daltatix.yhyyb.game.bussiness.widget.speed.pass

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.TimeUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutSpeedPassTimeTipsBinding
import com.talratra.guang.adsource.mediatomsource.DragViewHelper
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class SpeedPassTimeTips @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: WanGameBusinessLayoutSpeedPassTimeTipsBinding

    /**
     * Layout params from the helper replace the view's params only when they are non-null. onClick
     * is empty, so a tap without a drag has no effect.
     */
    private val dragViewHelper = object : DragViewHelper(context, attachToEdge = false) {
        override fun onWidthChanged() {
            fixWidth(this@SpeedPassTimeTips.width, this@SpeedPassTimeTips.layoutParams)
        }

        override fun onLayoutChanged() {
            val params = computeLayoutParams(
                this@SpeedPassTimeTips.width,
                this@SpeedPassTimeTips.height,
                this@SpeedPassTimeTips.layoutParams
            )
            if (params != null) {
                this@SpeedPassTimeTips.layoutParams = params
            }
        }

        override fun applyLayoutParams(params: FrameLayout.LayoutParams) {
            layoutParams = params
        }

        override fun onClick() {}
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.wan_game_business_layout_speed_pass_time_tips, this)

        binding = WanGameBusinessLayoutSpeedPassTimeTipsBinding.bind(this)
    }

    /**
     * A null event goes to the default dispatch. All other events skip super and return the
     * helper's result, so child views do not receive them through this path.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        return dragViewHelper.handleTouch(ev)
    }

    /**
     * Posted so it runs after layout, when the parent height is known. It acts only when the
     * params are FrameLayout.LayoutParams. Example: a parent height of 1000 gives a topMargin of
     * (77.5).toInt() = 77.
     */
    fun locate() {
        post {
            val params = layoutParams
            if (params is FrameLayout.LayoutParams) {
                params.leftMargin = 0
                params.topMargin = (dragViewHelper.parentHeight() * 0.0775f).toInt()
                layoutParams = params
            }
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The helper's bounds rect is reset to the view's new size each time the size changes.
        dragViewHelper.bounds().set(0, 0, w, h)
    }

    fun update(gameAppId: String, id: Long) {
        val remain = GameBusinessStore.getLongForIndexedKey(gameAppId, id)
        // The stored long is formatted as a millisecond time value using the decoded pattern.
        binding.tvTime.text = TimeUtils.millis2String(remain, StringDecoder.decode(""))
    }
}
