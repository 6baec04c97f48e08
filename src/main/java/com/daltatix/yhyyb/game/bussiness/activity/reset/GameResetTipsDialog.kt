/*
 * Center popup that tells the user a game's progress was reset. It stays open until its confirm
 * button is pressed, then dismisses and notifies the listener.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/** Tells that the game's progress was reset; confirming opens the game. */
@SuppressLint("ViewConstructor")
class GameResetTipsDialog(context: Context, private val listener: ConfirmDialogListener) : CenterPopupView(context) {
    interface ConfirmDialogListener {
        fun onConfirm()
    }

    companion object {
        fun show(context: Context, listener: ConfirmDialogListener) {
            // Neither outside taps nor the back key close it, so the user can leave only through
            // confirm.
            XPopup.Builder(context).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asCustom(GameResetTipsDialog(context, listener)).show()
        }
    }

    override fun getImplLayoutId() = R.layout.wan_game_business_dialog_game_reset_tips

    override fun onCreate() {
        super.onCreate()
        // Debounced so that a quick double tap calls onConfirm once; dismiss runs before the
        // listener.
        ClickUtils.applySingleDebouncing(findViewById(R.id.tvConfirm)) {
            dismiss()
            listener.onConfirm()
        }
    }
}
