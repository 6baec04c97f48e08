/*
 * Covers the whole screen with an overlay and cuts a rounded transparent hole at each given
 * rectangle, then places an animated item inside each hole. Setting tipsRateArray both rebuilds
 * the child items and triggers a redraw. Because of this, the holes and the items always come from
 * the same rows.
 */
package com.daltatix.yhyyb.game.bussiness.widget.props

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.widget.FrameLayout
import com.blankj.utilcode.util.ScreenUtils
import com.daltatix.yhyyb.game.bussiness.R

/**
 * 游戏道具高亮介绍（动效部分）
 */
class GamePropsHighlightTips @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * Each row holds left, top, right and bottom as fractions of the screen width and height, and
     * it needs at least four entries. On a 1080×1920 screen, [0.1, 0.2, 0.5, 0.3] gives a 432×192
     * px item at margins 108, 384.
     */
    var tipsRateArray: Array<Array<Double>> = emptyArray()
        set(value) {
            field = value
            rebuildItems()
        }

    init {
        // A FrameLayout skips onDraw by default, and the hardware layer keeps the CLEAR paint
        // erasing only this view's own pixels.
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    private fun rebuildItems() {
        removeAllViews()
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        tipsRateArray.forEach {
            val l = it[0] * screenWidth
            val t = it[1] * screenHeight
            val r = it[2] * screenWidth
            val b = it[3] * screenHeight
            val view = GamePropsHighlightTipsItem(context)
            view.layoutParams = LayoutParams((r - l).toInt(), (b - t).toInt()).apply {
                leftMargin = l.toInt()
                topMargin = t.toInt()
            }
            addView(view)
        }
        invalidate()
    }

    /**
     * This runs before the children are drawn, so the holes cut through the background while the
     * items still draw on top of them.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        tipsRateArray.forEach {
            val l = it[0] * screenWidth
            val t = it[1] * screenHeight
            val r = it[2] * screenWidth
            val b = it[3] * screenHeight
            val r1 = context.resources.getDimension(R.dimen.wan_dp_7)
            canvas?.drawRoundRect(
                l.toFloat(), t.toFloat(), r.toFloat(), b.toFloat(), r1, r1, paint
            )
        }
    }

    /**
     * The incoming specs are ignored and the overlay is always screen-sized, matching the
     * screen-based coordinates used for the holes and the items.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), MeasureSpec.EXACTLY)
        val h = MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(), MeasureSpec.EXACTLY)
        super.onMeasure(w, h)
    }
}
