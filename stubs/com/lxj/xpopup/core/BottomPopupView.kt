// Stand-in for XPopup 2.x's BottomPopupView (not served by any registry).
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.TranslateAnimator
import com.lxj.xpopup.enums.PopupAnimation

/**
 * XPopup's bottom popup can be dragged down to dismiss it; this stub has no drag handling.
 */
open class BottomPopupView(context: Context) : BasePopupView(context) {
    protected val bottomPopupContainer = FrameLayout(context)
    override val popupContentView get() = bottomPopupContainer

    override fun initPopupContent() {
        addView(bottomPopupContainer, LayoutParams(-1, -2, Gravity.BOTTOM))
        inflateImpl(bottomPopupContainer)
    }

    override fun getPopupAnimator(): PopupAnimator? =
        TranslateAnimator(popupContentView, animationDuration, PopupAnimation.TranslateFromBottom)
}
