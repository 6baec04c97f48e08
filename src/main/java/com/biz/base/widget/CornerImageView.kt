/*
 * Image view clipped to a rounded rectangle through its outline, so both its drawable and its
 * background are cut at the corners.
 */
package com.biz.base.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/** ImageView clipped to rounded corners (14dp, as its placeholder bg_f4f4f4_c14). */
class CornerImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    init {
        // This is 14dp in pixels; for example, density 3.0 gives a 42px radius.
        val r = 14 * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            // It reads the view's current size each time the outline is asked for, so the rounding
            // follows resizes.
            override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, r)
        }
        clipToOutline = true
    }
}
