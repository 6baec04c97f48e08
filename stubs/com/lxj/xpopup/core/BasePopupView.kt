// Stand-in for XPopup 2.x's BasePopupView (not served by any registry): shows the popup over the activity's window.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.ScaleAlphaAnimator
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition

class PopupInfo {
    var isDismissOnBackPressed = true
    var isDismissOnTouchOutside = true
    var hasShadowBg = true
    var hasStatusBar = true
    var shadowBgColor = 0x7F000000
    var statusBarBgColor: Int? = null
    var navigationBarColor: Int? = null
    var popupAnimation: PopupAnimation? = null
    var popupPosition: PopupPosition? = null
    var isDestroyOnDismiss = false
    var autoOpenSoftInput = false
}

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    var popupInfo: PopupInfo? = null
    private val info get() = popupInfo ?: PopupInfo().also { popupInfo = it }
    private var state = 0 // 0 dismissed, 1 showing, 2 shown, 3 dismissing
    private var created = false
    private var animator: PopupAnimator? = null
    private var barColors: IntArray? = null
    val isDismiss get() = state == 0
    val animationDuration get() = 300
    private val imm get() = context.getSystemService(InputMethodManager::class.java)
    val hostWindow: Window? get() = activity()?.window
    abstract val popupContentView: View
    lateinit var contentView: View
    val popupImplView get() = contentView

    open fun getImplLayoutId() = 0
    open fun getMaxWidth() = 0
    open fun getMaxHeight() = 0
    protected open fun getPopupAnimator(): PopupAnimator? = null
    protected abstract fun initPopupContent()
    protected fun inflateImpl(parent: ViewGroup) {
        contentView = LayoutInflater.from(context).inflate(getImplLayoutId(), parent, false)
        parent.addView(contentView)
    }

    protected open fun onCreate() {}
    protected open fun beforeShow() {}
    protected open fun onShow() {}
    protected open fun beforeDismiss() {}
    protected open fun onDismiss() {}

    private fun activity(): Activity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    open fun show(): BasePopupView {
        val act = activity() ?: return this
        if (state != 0 || act.isFinishing) return this
        state = 1
        val d = act.window.decorView
        barColors = intArrayOf(act.window.statusBarColor, act.window.navigationBarColor, d.systemUiVisibility)
        if (!created) {
            created = true
            initPopupContent()
            onCreate()
        }
        (d as ViewGroup).addView(this, LayoutParams(-1, -1))
        if (!info.hasStatusBar) d.systemUiVisibility = d.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN
        info.statusBarBgColor?.let { act.window.statusBarColor = it }
        info.navigationBarColor?.let { act.window.navigationBarColor = it }
        setBackgroundColor(if (info.hasShadowBg) info.shadowBgColor else 0)
        isFocusableInTouchMode = true
        requestFocus()
        beforeShow()
        post {
            animator = when (info.popupAnimation) {
                null -> getPopupAnimator()
                PopupAnimation.NoAnimation -> null
                PopupAnimation.ScaleAlphaFromCenter -> ScaleAlphaAnimator(popupContentView, animationDuration, info.popupAnimation)
                else -> com.lxj.xpopup.animator.TranslateAnimator(popupContentView, animationDuration, info.popupAnimation)
            }
            animator?.run { initAnimator(); animateShow() }
            postDelayed({ if (state == 1) doAfterShow() }, if (animator == null) 0L else animationDuration.toLong())
        }
        return this
    }

    protected open fun doAfterShow() {
        state = 2
        onShow()
        if (info.autoOpenSoftInput) firstEdit(this)?.let { it.requestFocus(); imm.showSoftInput(it, 0) }
    }

    private fun firstEdit(v: View): EditText? = v as? EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { firstEdit(g.getChildAt(it)) } }

    open fun dismiss() {
        if (state == 0 || state == 3) return
        state = 3
        beforeDismiss()
        imm.hideSoftInputFromWindow(windowToken, 0)
        animator?.animateDismiss()
        postDelayed({ doAfterDismiss() }, if (animator == null) 0L else animationDuration.toLong())
    }

    protected open fun doAfterDismiss() {
        if (state == 0) return
        activity()?.window?.let { w -> barColors?.let { w.statusBarColor = it[0]; w.navigationBarColor = it[1]; w.decorView.systemUiVisibility = it[2] } }
        (parent as? ViewGroup)?.removeView(this)
        state = 0
        onDismiss()
        if (info.isDestroyOnDismiss) {
            removeAllViews()
            created = false
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event)
        if (event.action == KeyEvent.ACTION_UP && info.isDismissOnBackPressed) dismiss()
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && info.isDismissOnTouchOutside) {
            val r = Rect()
            popupContentView.getGlobalVisibleRect(r)
            if (!r.contains(event.rawX.toInt(), event.rawY.toInt())) dismiss()
        }
        return true
    }
}
