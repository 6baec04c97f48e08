// Stand-in for XPopup 2.x's popup animators (not served by any registry).
package com.lxj.xpopup.animator

import android.view.View
import android.view.ViewPropertyAnimator
import com.lxj.xpopup.enums.PopupAnimation

abstract class PopupAnimator(
    @JvmField var targetView: View,
    @JvmField var animationDuration: Int,
    @JvmField var popupAnimation: PopupAnimation? = null,
) {
    @JvmField var hasAnimated = false
    abstract fun initAnimator()
    abstract fun animateShow()
    abstract fun animateDismiss()
    protected fun wrapAnimator(a: ViewPropertyAnimator): ViewPropertyAnimator =
        a.also { hasAnimated = true }.setDuration(animationDuration.toLong())
}

open class ScaleAlphaAnimator(target: View, duration: Int, animation: PopupAnimation?) :
    PopupAnimator(target, duration, animation) {
    override fun initAnimator() {
        targetView.alpha = 0f
        targetView.scaleX = .85f
        targetView.scaleY = .85f
    }

    override fun animateShow() {
        targetView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(animationDuration.toLong()).start()
    }

    override fun animateDismiss() {
        targetView.animate().alpha(0f).scaleX(.85f).scaleY(.85f).setDuration(animationDuration.toLong()).start()
    }
}

open class TranslateAnimator(target: View, duration: Int, animation: PopupAnimation?) :
    PopupAnimator(target, duration, animation) {
    private fun dx() = when (popupAnimation) {
        PopupAnimation.TranslateFromLeft -> -targetView.width.toFloat()
        PopupAnimation.TranslateFromRight -> targetView.width.toFloat()
        else -> 0f
    }
    private fun dy() = if (popupAnimation == PopupAnimation.TranslateFromBottom) targetView.height.toFloat() else 0f

    override fun initAnimator() {
        targetView.translationX = dx()
        targetView.translationY = dy()
    }

    override fun animateShow() {
        targetView.animate().translationX(0f).translationY(0f).setDuration(animationDuration.toLong()).start()
    }

    override fun animateDismiss() {
        targetView.animate().translationX(dx()).translationY(dy()).setDuration(animationDuration.toLong()).start()
    }
}
