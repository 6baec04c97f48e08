/*
 * Handles the splash view's close event for GameContainerFragment. isFinishSplashAd makes repeat
 * closes do nothing. If the game has already launched, the close completes the handoff by calling
 * callUIBuilderFinishGameLaunch. Otherwise only a track is recorded, and finishGameLaunch makes
 * the call later when it sees isFinishSplashAd set.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.daltatix.yhyyb.game.bussiness.widget.GameBusinessSplashAdLoadingView
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class SplashAdLoadingCallback(private val fragment: GameContainerFragment) :
    GameBusinessSplashAdLoadingView.SplashCloseListener {
    override fun onClosed() {
        if (fragment.isFinishSplashAd) {
            return
        }

        fragment.isFinishSplashAd = true

        if (fragment.isFinishGameLaunch) {
            val tl = fragment.getGameRunningController()
            tl?.track(StringDecoder.decode(""))
            fragment.callUIBuilderFinishGameLaunch()
        } else {
            val tl = fragment.getGameRunningController()
            tl?.track(StringDecoder.decode(""))
        }
    }
}
