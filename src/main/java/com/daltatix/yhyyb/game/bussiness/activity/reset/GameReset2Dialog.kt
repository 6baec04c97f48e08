/*
 * Shows a centered popup built from its own layout and closes it by itself about one second after
 * it appears. The companion show2 builds the popup with touch-outside dismissal turned off, so a
 * tap outside cannot close it early; the timed dismiss in doAfterShow closes it.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.R
import com.lxj.xpopup.XPopup

/**
 * 游戏重置二提示：短暂提示后自动关闭。
 */
@SuppressLint("ViewConstructor")
class GameReset2Dialog(context: Context) : CenterPopupView(context) {

    /**
     * 策略：短暂展示后自动隐藏。
     */
    companion object {
        fun show2(context: Context) {
            val dialog = GameReset2Dialog(context)
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }

    }

    private val adapter: GameResetDialogListAdapter by lazy {
        GameResetDialogListAdapter()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_game_reset_2
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // This is scheduled from doAfterShow, so the one-second delay counts from the moment the
        // popup is shown.
        ThreadUtils.runOnUiThreadDelayed({ dismiss() }, 1000L)
    }

}
