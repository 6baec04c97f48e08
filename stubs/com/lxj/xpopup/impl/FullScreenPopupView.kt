// Stand-in for XPopup 2.x's FullScreenPopupView (not served by any registry).
package com.lxj.xpopup.impl

import android.content.Context
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.TranslateAnimator
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation

open class FullScreenPopupView(context: Context) : BasePopupView(context) {
    override val popupContentView get() = contentView

    override fun initPopupContent() {
        inflateImpl(this)
    }

    override fun getPopupAnimator(): PopupAnimator? =
        TranslateAnimator(popupContentView, animationDuration, PopupAnimation.TranslateFromBottom)
}
