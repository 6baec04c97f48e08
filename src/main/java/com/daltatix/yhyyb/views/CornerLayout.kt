/*
 * Clips the children of a RelativeLayout to a rounded rectangle, and while the view is selected it
 * draws the same outline as a black stroke over them. The radius comes from the
 * corner_layout_radius attribute or from setRadius. Both onSizeChanged and setRadius rebuild the
 * shared path, so dispatchDraw uses whichever outline was built last.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.daltatix.yhyyb.R

class CornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : RelativeLayout(context, attrs, defStyle) {

    private var radius = 0
    private val path = Path()
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = Color.BLACK
        it.style = Paint.Style.STROKE
        it.strokeWidth = context.resources.getDimension(R.dimen.wan_dp_4)
    }

    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CornerLayout)
            radius = a.getDimensionPixelOffset(R.styleable.CornerLayout_corner_layout_radius, 0)
            a.recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // The clip is set before super.dispatchDraw so the children are drawn inside the rounded
        // outline. The stroke is drawn afterward so it sits on top, and because the clip still
        // applies, only the inner half of its width shows.
        canvas?.clipPath(path)
        super.dispatchDraw(canvas)
        if (isSelected) {
            canvas?.drawPath(path, paint)
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        path.reset()
        path.addRoundRect(
            RectF(0F, 0F, measuredWidth * 1f, measuredHeight * 1f),
            radius.toFloat(),
            radius.toFloat(),
            Path.Direction.CW
        )
    }

    /**
     * The rectangle uses measuredWidth and measuredHeight, so a call before measurement builds a 0
     * by 0 outline. There is no invalidate here, so the new radius appears on the next redraw.
     */
    fun setRadius(radius: Int) {
        this.radius = radius
        path.reset()
        path.addRoundRect(
            RectF(0F, 0F, measuredWidth * 1f, measuredHeight * 1f),
            this.radius.toFloat(),
            this.radius.toFloat(),
            Path.Direction.CW
        )
    }
}
