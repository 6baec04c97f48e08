// Stand-in for XPopup 2.x's DrawerPopupView (not served by any registry).
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.TranslateAnimator
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition

open class DrawerPopupView(context: Context) : BasePopupView(context) {
    protected val drawerContentContainer = FrameLayout(context)
    override val popupContentView get() = drawerContentContainer
    private val right get() = popupInfo?.popupPosition == PopupPosition.Right

    override fun initPopupContent() {
        addView(drawerContentContainer, LayoutParams(-2, -1, if (right) Gravity.END else Gravity.START))
        inflateImpl(drawerContentContainer)
    }

    override fun getPopupAnimator(): PopupAnimator? = TranslateAnimator(
        popupContentView, animationDuration,
        if (right) PopupAnimation.TranslateFromRight else PopupAnimation.TranslateFromLeft
    )
}
