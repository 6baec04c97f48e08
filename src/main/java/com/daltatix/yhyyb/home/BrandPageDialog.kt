/*
 * Shows a centered popup with a looping animation, a close button and a pulsing enter button, and
 * reports the user's choice through a callback. Callers go through the companion show, which first
 * closes any popup it still tracks, then builds the new one with back press and outside taps
 * disabled and keeps a weak reference to it for dismiss. Both buttons close the popup through the
 * companion dismiss. Because doAfterDismiss always calls onDismiss, a confirm is followed by
 * onDismiss as well. After the popup appears it calls clearSplashEnabled on AppPrefsStore and
 * reports an event.
 */
package com.daltatix.yhyyb.home

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogBrandPageBinding
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.lang.ref.WeakReference

//品牌标志页
@SuppressLint("ViewConstructor")
class BrandPageDialog(
    context: Context, private val callback: BrandPageDialogCallback
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_brand_page
    }

    /**
     * Maximum width and height are the full screen size, so the layout may span the whole screen.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    /**
     * Set in onCreate and cancelled in doAfterDismiss.
     */
    private var enterAnimator: ValueAnimator? = null

    override fun onCreate() {
        super.onCreate()
        val viewBinding = DialogBrandPageBinding.bind(contentView)
        // The animation is loaded from a URL and loops until the view goes away.
        viewBinding.laAnimation.apply {
            setAnimationFromUrl(StringDecoder.decode(""))
            repeatCount = ValueAnimator.INFINITE
            playAnimation()
        }
        viewBinding.ivClose.setOnClickListener {
            Companion.dismiss()
        }
        // Single debouncing ignores rapid repeat taps, so one press calls onConfirm once.
        // onConfirm runs before the popup is closed.
        ClickUtils.applySingleDebouncing(viewBinding.ivEnter) {
            callback.onConfirm()
            Companion.dismiss()
            EventReporter.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }
        // Pulses the enter button between 100% and 108% scale: 500 ms growing, then 500 ms
        // shrinking, so one full cycle lasts 1 s.
        enterAnimator = ValueAnimator.ofFloat(1.0f, 1.08f).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 500
            addUpdateListener {
                // Falls back to scale 1.0 if the animated value is not a Float.
                val scale: Float = it.animatedValue as? Float ?: 1.0f
                viewBinding.ivEnter.scaleX = scale
                viewBinding.ivEnter.scaleY = scale
            }
            start()
        }
    }

    override fun doAfterShow() {
        super.doAfterShow()
        AppPrefsStore.getInstance().clearSplashEnabled()
        EventReporter.newEvent(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        enterAnimator?.cancel()
        callback.onDismiss()
    }

    companion object {
        /**
         * A weak reference, so the companion does not keep a closed popup or its Context alive.
         * Null means no popup is tracked.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun show(context: Context, callback: BrandPageDialogCallback) {
            // At most one popup is tracked: the previous one is closed before a new one replaces
            // it.
            if (null != weakDialog) {
                dismiss()
            }
            val dialog = BrandPageDialog(context, callback)
            XPopup.Builder(context).apply {
                dismissOnBackPressed(false)
                dismissOnTouchOutside(false)
                shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                popupAnimation(PopupAnimation.NoAnimation)
            }.asCustom(dialog).show()
            weakDialog = WeakReference(dialog)
        }

        fun dismiss() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }

    interface BrandPageDialogCallback {
        fun onConfirm()

        fun onDismiss()
    }
}
