/*
 * Image view the user can drag. Every non-null touch event goes to a DragViewHelper subclass,
 * which reports taps, drags, resizes and new layout params through the overridden callbacks. Moves
 * are applied by replacing layoutParams, so positioning only works inside a FrameLayout. locate
 * puts the view at the left edge, a fixed fraction of screen height down. onLayout keeps the
 * helper's bounds equal to the view's size.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.daltatix.yhyyb.game.bussiness.R
import com.talratra.guang.adsource.mediatomsource.DragViewHelper
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameDebugView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttr) {

    private val dragViewHelper = object : DragViewHelper(
        context, listOf(StringDecoder.decode(""), StringDecoder.decode("")), true
    ) {
        override fun onResize() {
            applyWidth(getWidth(), getLayoutParams())
        }

        override fun onTap() {
            // Taps reach onClick only through this callback, because dispatchTouchEvent never
            // passes events to the default handling.
            onClick?.onClick(this@GameDebugView)
        }

        override fun onDragMove() {
            // computeParams may return null, in which case this move leaves the layout unchanged.
            computeParams(getWidth(), getHeight(), getLayoutParams())?.let { updateParams(it) }
        }

        override fun onParamsChange(params: FrameLayout.LayoutParams) {
            updateParams(params)
        }

    }

    init {
        setBackgroundResource(R.mipmap.wan_game_business_debug_1)
    }

    var onClick: View.OnClickListener? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event falls back to default dispatch. Otherwise the helper's result alone decides
        // whether the event is consumed.
        ev ?: return super.dispatchTouchEvent(ev)
        return dragViewHelper.handleTouch(ev)
    }

    fun locate() {
        // Posting defers the change until the view has its layout params. If they are not
        // FrameLayout params, nothing happens. Example: a screen height of 1920 gives a top margin
        // of 1920 × 0.25641027 ≈ 492.3, which becomes 492.
        post {
            (layoutParams as? FrameLayout.LayoutParams)?.let { params ->
                params.leftMargin = 0
                params.topMargin = (dragViewHelper.screenHeight() * 0.25641027f).toInt()
                // Reassigning layoutParams requests a new layout so the new margins take effect.
                layoutParams = params
            }
        }
    }

    private fun updateParams(params: FrameLayout.LayoutParams) {
        layoutParams = params
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Bounds are in the view's own coordinates, starting at 0,0, and are refreshed on every
        // layout pass.
        dragViewHelper.bounds().set(0, 0, width, height)
    }

}
