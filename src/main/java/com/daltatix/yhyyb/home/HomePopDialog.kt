/*
 * Base for the home popups. It binds the shared layout, wires close and a debounced confirm, and
 * reports dismissal; subclasses fill the views after calling super.onCreate. Subclasses give their
 * companions a Holder, so showing a dialog through one companion first dismisses the one it showed
 * before.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogHomePopBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import java.lang.ref.WeakReference

/**
 * 首页弹窗的共用样式：图、标题、内容、列表、确认与关闭
 */
@SuppressLint("ViewConstructor")
abstract class HomePopDialog(context: Context, private val callback: DialogCallback?) : CenterPopupView(context) {

    /**
     * Usable only after super.onCreate has bound it; reading it earlier throws.
     */
    protected lateinit var binding: DialogHomePopBinding

    override fun getImplLayoutId() = R.layout.dialog_home_pop

    override fun onCreate() {
        super.onCreate()
        binding = DialogHomePopBinding.bind(contentView)
        binding.ivClose.setOnClickListener { dismiss() }
        binding.tvConfirm.visibility = if (callback == null) View.GONE else View.VISIBLE
        // Debouncing drops rapid repeat taps, so onConfirm runs once per burst before the dialog
        // closes.
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            callback?.onConfirm()
            dismiss()
        }
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Runs on every dismissal, whether by close, confirm or replacement through Holder, so
        // after a confirm onDismiss follows onConfirm.
        callback?.onDismiss()
    }

    /** 同类弹窗只留一个 */
    open class Holder {
        /**
         * Weak, so the holder does not keep a closed popup or its context alive.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        protected fun show(context: Context, dialog: BasePopupView, backPressed: Boolean = true) {
            // Closes the previous dialog of this holder before the new one is shown.
            dismiss()
            weakDialog = WeakReference(
                XPopup.Builder(context).dismissOnTouchOutside(false).dismissOnBackPressed(backPressed).asCustom(dialog).show()
            )
        }

        fun dismiss() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }
}
