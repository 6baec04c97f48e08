/*
 * Draws a white background whose corners are rounded one by one, so a caller can round only chosen
 * sides; each call to updateCornerRadii builds a fresh GradientDrawable and replaces the view's
 * background.
 */
package com.daltatix.yhyyb.home.classification

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

import com.daltatix.yhyyb.R

class ClassificationBgView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = -1
) : View(context, attrs, defStyle) {

  fun updateCornerRadii(
    rightTop: Boolean,
    rightBottom: Boolean,
    leftTop: Boolean = false,
    leftBottom: Boolean = false
  ) {
    // Every selected corner gets the same radius from the wan_dp_12 dimension, which getDimension
    // returns already in pixels, and unselected corners stay square.
    val corner = context.resources.getDimension(R.dimen.wan_dp_12)
    val drawable = GradientDrawable()
    drawable.setColor(Color.WHITE)
    // Radii pairs in order: top-left, top-right, bottom-right, bottom-left
    drawable.cornerRadii = floatArrayOf(
      if (leftTop) corner else 0F,
      if (leftTop) corner else 0F,
      if (rightTop) corner else 0F,
      if (rightTop) corner else 0F,
      if (rightBottom) corner else 0F,
      if (rightBottom) corner else 0F,
      if (leftBottom) corner else 0F,
      if (leftBottom) corner else 0F,
    )
    this.background = drawable
  }
}
