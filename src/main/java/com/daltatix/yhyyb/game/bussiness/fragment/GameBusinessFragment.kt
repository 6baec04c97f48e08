/*
 * Concrete game container fragment whose behaviour depends on a run type read from its arguments.
 * The run type decides whether a splash ad is needed, whether exiting logs out the ad controller
 * or uses the default exit, and how load errors are shown. When the view is created, it starts
 * loading. For matching game ids, it builds a simple GameConfig from two argument strings and
 * passes it to the bridge proxy. The video-related bridge methods do nothing here.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.os.Bundle
import android.view.View
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameContainerFragment
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameBusinessFragment : GameContainerFragment() {

    /**
     * Makes showErrorView's logout and load-error mark happen at most once per fragment instance.
     */
    private var hasError = false
    /**
     * Read lazily on first use rather than at construction; if the argument is missing, a decoded
     * default is used.
     */
    private val runType by lazy {
        arguments?.getString(StringDecoder.decode("")) ?: StringDecoder.decode("")
    }

    /**
     * A ready ad controller means no splash ad; with a null or unready controller, the answer
     * depends only on the run type.
     */
    override fun needSplashAd(): Boolean {
        GameBusinessSdk.getAdController()?.let {
            if (it.isReady()) {
                return false
            }
        }
        return runType != StringDecoder.decode("")
    }

    /**
     * For the matching run type, leaving the page logs out the ad controller instead of running
     * the container's default exit.
     */
    override fun exitPage() {
        if (runType == StringDecoder.decode("")) {
            GameBusinessSdk.getAdController()?.logout()
        } else {
            super.exitPage()
        }
    }

    override fun setVideoQuestionListener(listener: JsCallback) {}

    override fun playLastVideo() {

    }

    override fun setUserAgeVideoType(userAge: String) {

    }

    override fun setUserGenderVideoType(userGender: String) {

    }

    override fun playNextVideo() {

    }

    override fun reportAnswer(index: Int) {

    }

    override fun showNoNetworkDialog() {

    }

    override fun showVideoView() {

    }

    override fun hideVideoView() {
    }

    override fun pauseVideo() {

    }

    override fun resumeVideo() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startLoading()
        arguments?.let {
            val gameId = it.getString(StringDecoder.decode(""))
            // Only two specific game ids start the request; for any other id, including null, only
            // startLoading takes effect.
            if (gameId == StringDecoder.decode("") || gameId == StringDecoder.decode("")) {
                startRecordFirstLoadTime()
                val gameConfig = GameConfig.createSimple(
                    it.getString(StringDecoder.decode("")) ?: "",
                    it.getString(StringDecoder.decode("")) ?: ""
                )
                bridgeInterfaceProxy.handleRequestResult(gameId, gameConfig)
            }
        }
    }

    override fun showErrorView() {
        if (runType == StringDecoder.decode("")) {
            // On the first load for that run type, an error logs out and calls markLoadError
            // instead of showing the error view. Later calls return early, but a null activity
            // returns before hasError is set, so a later call can still act.
            if (isFirstLoadGame) {
                if (hasError) {
                    return
                }
                activity ?: return
                GameBusinessSdk.getAdController()?.logout()
                hasError = true
                super.markLoadError()
            } else {
                super.showErrorView()
            }
        } else {
            super.showErrorView()
        }
    }

}
