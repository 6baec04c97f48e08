/*
 * A variant of GamePropsScene4EnhancedRedPacketDialog that defaults sceneType to 1. It forwards
 * its arguments to the base constructor, with sceneType moved to second position. It overrides the
 * UI and button hooks with empty bodies and supplies only an animation name. Its companion keeps a
 * weak reference to the last popup it showed, so a new show() first closes the previous one.
 * hide() goes through that same companion dismiss.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.talratra.guang.adsource.mediatomsource.AdConfig
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.RewardInfo
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.lang.ref.WeakReference

/**
 * 增强红包
 * */
@SuppressLint("ViewConstructor")
internal class GamePropsScene4EnhancedRedPacket1Dialog(
    context: Context,
    gameRequest: GameConfig,
    currentGameStartLevel: Int,
    adConfig: AdConfig,
    rewardInfo: RewardInfo,
    callback: GamePropsScene4EnhancedRedPacketDialog.Callback2,
    sceneType: Int = 1
) : GamePropsScene4EnhancedRedPacketDialog(
    context, sceneType,
    gameRequest,
    currentGameStartLevel,
    adConfig,
    rewardInfo,
    callback
) {
    override fun onCreate() {
        super.onCreate()
    }

    /**
     * This and the next three hook overrides have empty bodies, so this variant adds no behavior
     * when the base class calls them.
     */
    override fun onReceiveUIShow() {
    }

    /**
     * Returns a decoded name that the base class asks for when it starts its Lottie animation.
     */
    override fun startLottieAnimName(): String {
        return StringDecoder.decode("")
    }

    override fun onRequestUIShow() {
    }

    override fun onReceiveProps() {
    }

    override fun onRequestBtnClick() {
    }

    /**
     * Goes through the companion rather than dismissing this view directly, so the stored
     * reference is cleared as well.
     */
    override fun hide() {
        Companion.dismiss()
    }

    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null
        fun show(
            context: Context,
            gameRequest: GameConfig,
            currentGameStartLevel: Int,
            adConfig: AdConfig,
            rewardInfo: RewardInfo,
            callback: GamePropsScene4EnhancedRedPacketDialog.Callback2,
            sceneType: Int = 1
        ) {
            if (weakDialog != null) {
                dismiss()
            }
            // Uses the scale-and-fade animation from the center. Back press and outside touches
            // cannot close the popup.
            val popup = XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(
                    GamePropsScene4EnhancedRedPacket1Dialog(
                        context, gameRequest,
                        currentGameStartLevel,
                        adConfig,
                        rewardInfo,
                        callback, sceneType
                    )
                )
                .show()
            weakDialog = WeakReference(popup)
        }

        /**
         * Checks the stored reference, not the view: it is true from show() until the companion
         * dismiss() clears it.
         */
        fun isShowing(): Boolean = weakDialog != null
        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }
}
