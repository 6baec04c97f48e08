/*
 * Shows a centered popup with two remotely loaded images; the second acts as a pulsing confirm
 * button, and a close button dismisses without confirming. The companion show closes any popup it
 * already tracks, builds a new one with back press and outside taps disabled, and keeps a weak
 * reference to the view that show returns. The companion dismiss closes that view and clears the
 * reference. Confirming calls onConfirm, dismisses, then reports an event with two string fields.
 * After the popup appears it calls saveShownDate on AppPrefsStore and reports an event. After it
 * closes, the pulse stops and onDismiss runs.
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
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogCplFastMakeBinding
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class CPLFastMakeDialog(
    context: Context, private val callback: CPLFastMakeDialogCallback
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_cpl_fast_make
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    private var enterAnimator: ValueAnimator? = null

    override fun onCreate() {
        super.onCreate()
        val viewBinding = DialogCplFastMakeBinding.bind(contentView)
        viewBinding.iv1.loadImage(StringDecoder.decode(""))
        viewBinding.iv2.loadImage(StringDecoder.decode(""))
        viewBinding.ivClose.setOnClickListener {
            Companion.dismiss()
        }
        // Rapid repeat taps are ignored. onConfirm is called before the popup closes, and
        // onDismiss follows once the dismissal finishes.
        ClickUtils.applySingleDebouncing(viewBinding.iv2) {
            callback.onConfirm()
            Companion.dismiss()
            EventReporter.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }
        // Repeating scale pulse on iv2 from 1.0 to 1.08 and back, each half lasting 500 ms.
        enterAnimator = ValueAnimator.ofFloat(1.0f, 1.08f).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 500
            addUpdateListener {
                val scale: Float = it.animatedValue as? Float ?: 1.0f
                viewBinding.iv2.scaleX = scale
                viewBinding.iv2.scaleY = scale
            }
            start()
        }
    }

    override fun doAfterShow() {
        super.doAfterShow()
        AppPrefsStore.getInstance().saveShownDate()
        EventReporter.newEvent(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Stops the infinite animator, which would otherwise keep updating iv2 after the popup is
        // gone.
        enterAnimator?.cancel()
        callback.onDismiss()
    }

    companion object {

        private var weakDialog: WeakReference<BasePopupView>? = null

        fun show(context: Context, callback: CPLFastMakeDialogCallback) {
            // Keeps at most one instance on screen by closing the tracked one first.
            if (null != weakDialog) {
                dismiss()
            }
            val dialog = XPopup.Builder(context).apply {
                dismissOnBackPressed(false)
                dismissOnTouchOutside(false)
                shadowBgColor(Color.parseColor(StringDecoder.decode("")))
            }.asCustom(CPLFastMakeDialog(context, callback)).show()
            // What is stored is the view returned by show(), which is the same one the companion
            // dismiss later closes.
            weakDialog = WeakReference(dialog)
        }

        fun dismiss() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * Returns true from show until the companion dismiss runs. It checks only that a reference
         * is held, not whether the view still exists or is visible.
         */
        fun isShowing(): Boolean {
            return null != weakDialog
        }
    }

    interface CPLFastMakeDialogCallback {
        fun onConfirm()

        fun onDismiss()
    }
}
