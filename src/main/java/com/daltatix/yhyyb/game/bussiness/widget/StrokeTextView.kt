/*
 * Renders text with an outline by drawing it twice: first as a stroke in strokeColor, then filled
 * in the normal text colour on top. The outline colour and its width in pixels come from XML
 * attributes.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.daltatix.yhyyb.game.bussiness.R

class StrokeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : AppCompatTextView(context, attrs, defStyle) {
    /**
     * This stays white when no attributes are given; when attributes are present but lack
     * strokeColor, the fallback is black.
     */
    var strokeColor = Color.WHITE
    var strokeWidth = 0

    override fun onDraw(canvas: Canvas?) {
        val paint = this.paint
        // The current colour is saved so the fill pass can restore it after the stroke pass
        // overwrites it.
        val oldColor = currentTextColor
        // 先以描边色绘制描边，再以原文字色绘制填充
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth.toFloat()
        setTextColor(strokeColor)
        super.onDraw(canvas)
        // The fill covers the inner half of the centred stroke, so a 4 px strokeWidth shows about
        // 2 px of outline around each glyph.
        paint.style = Paint.Style.FILL
        setTextColor(oldColor)
        super.onDraw(canvas)
    }

    init {
        strokeWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_2)
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView)
            strokeColor = array.getColor(
                R.styleable.StrokeTextView_strokeColor, Color.BLACK
            )
            strokeWidth = array.getDimensionPixelOffset(
                R.styleable.StrokeTextView_strokeWidth,
                context.resources.getDimensionPixelSize(R.dimen.wan_dp_2)
            )
            array.recycle()
        }
    }
}
