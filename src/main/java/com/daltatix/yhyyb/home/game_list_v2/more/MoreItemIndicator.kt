/*
 * Draws a rounded stroke arc over the bottom quarter of a circle, inset from the view's edges, as
 * a small indicator.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.daltatix.yhyyb.R
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class MoreItemIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth =
            context.resources.getDimension(R.dimen.wan_dp_3)
        color = Color.parseColor(StringDecoder.decode(""))
        strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The inset is 9% of the width and the oval uses width on both axes, so a 100px-wide view
        // draws in the square 9..91 whatever its height.
        val p = width * 0.09f
        canvas?.drawArc(
            p,
            p,
            width - p,
            width - p,
            45f,
            90f,
            false,
            paint
        )
    }
}
