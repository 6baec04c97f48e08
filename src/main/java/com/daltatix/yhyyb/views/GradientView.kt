package com.daltatix.yhyyb.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/** A background that fades from a start colour at the top to an end colour at the bottom. */
class GradientView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val colors = intArrayOf(0, 0)

    fun setStartColor(color: Int) = update(0, color)

    fun setEndColor(color: Int) = update(1, color)

    private fun update(i: Int, color: Int) {
        colors[i] = color
        background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
    }
}
