/*
 * Full-screen centered popup for the welfare center that shows an image loaded from the bean,
 * reports an event when shown, and passes clicks and dismissal to a Callback2. show18 builds it
 * through XPopup with back-press and outside-touch dismissal off, so the close icon and the image
 * tap are the only ways out. A companion WeakReference tracks the latest popup so that a new
 * show18 closes the old one first. On an image tap, onConfirm runs before the dismissal, and
 * onDismiss comes later from doAfterDismiss.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogWelfareCenterBinding
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.WelfareCenterInfo
import com.talratra.guang.adsource.mediatomsource.loadImage

import java.lang.ref.WeakReference

/**
 * 福利中心弹窗
 */
@SuppressLint("ViewConstructor")
class WelfareCenterDialog(
    context: Context,
    private val bean: WelfareCenterInfo,
    private val callback: Callback2,
) : CenterPopupView(context) {


    /**
     * Max size equals the screen size so the layout can fill the display.
     */
    public override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()

    public override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()

    public override fun getImplLayoutId(): Int = R.layout.dialog_welfare_center

    public override fun onCreate() {
        super.onCreate()
        // contentView is only available after super.onCreate, so the binding must come after it.
        val binding = DialogWelfareCenterBinding.bind(contentView)

        binding.ivBg.loadImage(bean.imageUrl(), placeholder = R.color.color_bg_guide)
        binding.ivClose.setOnClickListener {
            dismissCurrent()
        }
        // Debounced so a rapid double tap cannot call onConfirm twice.
        ClickUtils.applySingleDebouncing(binding.ivBg) {
            callback.onConfirm()
            dismissCurrent()
            EventReporter.EventBuilder(StringDecoder.decode("")).putString(
                StringDecoder.decode(""), StringDecoder.decode("")
            ).putString(StringDecoder.decode(""), StringDecoder.decode("")).send()
        }

    }

    public override fun doAfterShow() {
        super.doAfterShow()
        // Counted only once the popup has actually appeared, not when show18 is called.
        AppPrefsStore.getInstance().recordTriggerCount()
        EventReporter.newEvent(
            StringDecoder.decode("")
        ).putString(StringDecoder.decode(""), StringDecoder.decode("")).send()
    }

    public override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Reached on every dismissal path, including the close icon and dismissCurrent from a
        // later show18.
        callback.onDismiss()
    }

    // ---------------------------- Companion object ---------------------------------------
    companion object {

        /**
         * Weak, so the companion does not keep a dismissed popup or its Context alive; null when
         * no popup is tracked.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissCurrent() {
            weakDialog?.get()?.dismiss()
            // Cleared even if the referent was already collected.
            weakDialog = null
        }

        fun show18(context: Context, bean: WelfareCenterInfo, callback: Callback2) {
            // Any earlier popup is dismissed before the new one is built, so at most one stays
            // open.
            if (weakDialog != null) {
                dismissCurrent()
            }
            val dialog = WelfareCenterDialog(context, bean, callback)
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
            // Stored after show so that dismissCurrent targets this instance.
            weakDialog = WeakReference(dialog)
        }

    }


    //--------------------------------------------- API -----------------------------------------

    interface Callback2 {
        fun onConfirm()
        fun onDismiss()
    }


}
