/*
 * Shows a centered two-button confirmation popup: cancel just closes it, while confirm calls
 * DialogCallback.onConfirm and then closes it. No maximum size is overridden, so the popup
 * library's own limits apply. As in the other speed pass popups, the companion object tracks one
 * instance through a weak reference, and back press and outside taps cannot close it.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPassExitGameBinding
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameSpeedPassExitMoreDialog(
    context: Context, private val gameRequest: GameConfig, private val callback: DialogCallback
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_speed_pass_exit_game

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogSpeedPassExitGameBinding.bind(contentView)
        // Cancel is not debounced and never calls the callback; repeat taps do nothing more
        // because dismissDialog returns early once the reference is cleared.
        binding.tvCancel.setOnClickListener { dismissDialog() }
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            callback.onConfirm()
            dismissDialog()
        }
    }

    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null
        fun showDialog(context: Context, gameRequest: GameConfig, callback: DialogCallback) {
            if (weakDialog != null) {
                dismissDialog()
            }
            val dialog = GameSpeedPassExitMoreDialog(context, gameRequest, callback)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(dialog)
                .show()
            // The reference is stored only after show(), so a dismissDialog call made before this
            // point finds nothing to close.
            weakDialog = WeakReference(dialog)
        }

        fun dismissDialog() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }
}
