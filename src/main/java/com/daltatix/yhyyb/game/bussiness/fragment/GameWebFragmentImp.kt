/*
 * Concrete game page that inflates its layout, looks up and caches the web-view and feed-ad
 * containers, and installs GameWebFragmentImpBridge as the JS bridge. Once the web view exists, it
 * loads the URL passed in the fragment arguments. The video, answer, error-view and reporting
 * hooks are left empty.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.bridge.GameWebFragmentImpBridge
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/**
 * 游戏页面的实现
 */
class GameWebFragmentImp : GameWebFragment() {

    private var mFeedAdContainer: ViewGroup? = null

    private var mWebViewContainer: ViewGroup? = null

    override fun setVideoQuestionListener(ev: JsCallback) {
    }

    override fun getFeedAdContainer(): ViewGroup? {
        // Looked up lazily and cached; before the fragment has a view, the lookup yields null and
        // is retried on the next call.
        mFeedAdContainer ?: let {
            mFeedAdContainer = view?.findViewById(R.id.feed_ad_container)
        }
        return mFeedAdContainer
    }

    override fun showVideoView() {
    }

    override fun hideVideoView() {
    }

    override fun pauseVideo() {
    }

    override fun reportAnswer(index: Int) {
    }

    override fun resumeVideo() {
    }

    override fun playLastVideo() {
    }

    override fun playNextVideo() {
    }

    override fun setUserAgeVideoType(userAge: String) {
    }

    override fun setUserGenderVideoType(userGender: String) {
    }

    override fun sensorNeedTimeCy(activity_status: String) {
    }

    override fun initBridgeInterface() {
        // Supplies the object that the base class registers on the web view in initWebSetting.
        bridgeInterface = GameWebFragmentImpBridge()
    }

    override fun getRootView(): View? {
        // Returns the cached container, which stays null until getWebViewContainer has run.
        return mWebViewContainer
    }

    override fun getWebViewContainer(): ViewGroup? {
        mWebViewContainer ?: let {
            mWebViewContainer = view?.findViewById(R.id.webview_container)
        }
        return mWebViewContainer
    }

    override fun showErrorView() {
    }

    override fun hideErrorView() {
    }

    override fun showNoNetworkDialog() {

    }

    override fun initView() {
        // super creates the web view first, so loadUrl has a view to load into; a missing argument
        // leaves the page blank.
        super.initView()

        //加载页面
        val url = arguments?.getString(StringDecoder.decode(""))
        url?.let {
            loadUrl(it)
        }
    }

    override fun exitPage() {
        // Ends the whole host activity, not just this fragment.
        activity?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.wan_game_business_fragment_common_game_web, container,false)
    }

}
