// Stand-in for XPopup 2.x's CenterPopupView (not served by any registry).
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout

open class CenterPopupView(context: Context) : BasePopupView(context) {
    protected val centerPopupContainer: FrameLayout = object : FrameLayout(context) {
        private fun cap(spec: Int, max: Int) =
            if (max > 0 && MeasureSpec.getSize(spec) > max) MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST) else spec

        override fun onMeasure(w: Int, h: Int) = super.onMeasure(cap(w, getMaxWidth()), cap(h, getMaxHeight()))
    }
    override val popupContentView get() = centerPopupContainer

    override fun getMaxWidth() = (resources.displayMetrics.widthPixels * .72f).toInt()

    override fun initPopupContent() {
        addView(centerPopupContainer, LayoutParams(-2, -2, Gravity.CENTER))
        inflateImpl(centerPopupContainer)
    }

    override fun getPopupAnimator(): com.lxj.xpopup.animator.PopupAnimator? =
        com.lxj.xpopup.animator.ScaleAlphaAnimator(popupContentView, animationDuration, com.lxj.xpopup.enums.PopupAnimation.ScaleAlphaFromCenter)
}
