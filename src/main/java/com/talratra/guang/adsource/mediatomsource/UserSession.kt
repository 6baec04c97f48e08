/*
 * Declares the contract for an ad and account backend: SDK setup and debug mode, loading and
 * showing splash, banner, feed, interstitial and reward ads by placement id, state queries,
 * listeners and event reporting, plus login state, user info, sharing, notices and page
 * navigation. Every ad-display method takes a Context, and the style and extra arguments are
 * passed as strings, with extraJson holding JSON text. Implementations decide what each call does;
 * the interface itself sets no order between initSdk, loadAd and the show methods.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Context

import com.talratra.guang.base.beans.wx.WxLoginResult

interface UserSession {
    fun initSdk(context: Context, appId: String)

    fun setDebugMode(enabled: Boolean)

    fun preloadAd()

    fun loadAd(context: Context, placementId: String)

    fun showSplashAd(context: Context, placementId: String)

    fun showBannerAd(
        context: Context,
        placementId: String,
        bannerStyle: String,
        alignRight: Boolean,
        bgColor: String,
        borderRadius: String
    )

    fun showFeedAd(
        context: Context,
        placementId: String,
        feedStyle: String,
        flag: Boolean,
        amount: Double,
        description: String,
        extraJson: String
    )

    fun showInterstitialAd(
        context: Context,
        placementId: String,
        interstitialStyle: String,
        flag: Boolean,
        description: String,
        extraJson: String
    )

    /**
     * The five Boolean flags are told apart only by position, so callers must keep their order
     * exactly.
     */
    fun showRewardAd(
        context: Context,
        rewardStyle: Int,
        placementId: String,
        price: String,
        firstFlag: Boolean,
        secondFlag: Boolean,
        thirdFlag: Boolean,
        fourthFlag: Boolean,
        fifthFlag: Boolean,
        title: String,
        description: String,
        extraJson: String
    )

    /**
     * These state checks take no placement id, so each one answers for the session as a whole.
     */
    fun isReady(): Boolean

    fun isLoading(): Boolean

    fun isShowing(): Boolean

    fun addListener(listener: AdListener)

    fun reportEvent(eventName: String, eventData: String)

    fun checkPermission(muteKey: String, resultKey: String): Boolean

    fun getKeywords(): List<String>

    fun getChannel(): String

    fun reset()

    fun refresh()

    fun openPage(context: Context, pageName: String)

    fun shareContent(context: Context, title: String, description: String, content: String, imageUrl: String)

    fun showNotice(context: Context, noticeType: String, title: String, buttonText: String)

    fun saveUserInfo(key: String, value: String)

    fun isLoggedIn(): Boolean

    /**
     * Both user getters may return null, so callers must handle the logged-out case.
     */
    fun getUserInfo(): UserInfo2?

    fun getWxLoginResult(): WxLoginResult?

    fun logout()

    /**
     * Takes its listener as an argument, separate from the ones added through addListener.
     */
    fun requestSync(listener: AdListener)
}
