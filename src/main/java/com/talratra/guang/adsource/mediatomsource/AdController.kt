/*
 * A single, lazily created instance that registers two sources with their loader generators in
 * AdManager2. It initialises AdManager2 at once if ActivityTracker already holds the application.
 * Every show request, whatever its format, becomes one InterstitialHolder over an activity. That
 * holder's callbacks update the loading and showing flags, then reach every listener added so far
 * through a dynamic proxy. The remaining members pass work to AppPrefsStore, GameBusinessSdk and
 * GameContainerController. markPlayed opens only the game last stored by setCurrentGame.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.talratra.guang.base.beans.wx.WxLoginResult
import org.json.JSONObject
import java.lang.reflect.Proxy

/**
 * The app's side of ads and games: sets up the ad sources, serves the game container's ad requests, and opens
 * games in the container for the screens. It is the
 * container's [UserSession].
 */
class AdController private constructor() : UserSession {
    private var gameId = ""
    private var gameName = ""
    private val listeners = mutableListOf<AdListener>()
    private var current: InterstitialHolder? = null
    private var loading = false
    private var showing = false
    private var debug = false

    /** Passes every ad event to the listeners added through [addListener]. */
    private val events = Proxy.newProxyInstance(AdListener::class.java.classLoader, arrayOf(AdListener::class.java)) { _, method, args ->
        listeners.toList().forEach { method.invoke(it, *(args ?: emptyArray())) }
    } as AdListener

    init {
        AdManager2.register(mediatomSource(), mediatomAdLoaderGenerator())
        AdManager2.register(SigmobSource, AdLoaderGenerator { ctx, source, item, listener, container, uuid ->
            SigmobInterstitialLoader(ctx, source, item, listener, container, uuid)
        })
        // If ActivityTracker.init has not run yet, AdManager2 stays uninitialised until initSdk is
        // called.
        if (ActivityTracker.isInitialized) AdManager2.init(ActivityTracker.getApplication(), AdSdkConfig())
    }

    override fun initSdk(context: Context, appId: String) {
        AdManager2.init(context, AdSdkConfig(appId))
    }

    override fun setDebugMode(enabled: Boolean) {
        debug = enabled
    }

    fun isInitialized() = AdManager2.isReady()

    override fun addListener(listener: AdListener) {
        listeners.add(listener)
    }

    override fun preloadAd() = AdPreLoader.getInstance().startPreLoad()

    override fun loadAd(context: Context, placementId: String) {
        // This holder is kept nowhere, so isReady, isLoading and isShowing track only holders made
        // by showSplashAd.
        InterstitialHolder(context, AdRequest(placementId)).preLoad()
    }

    /** Shows the ad of a position over the current activity; its events go to the added listeners. */
    override fun showSplashAd(context: Context, placementId: String) {
        // Falls back to the tracked current activity, and returns with no callback when neither is
        // available.
        val activity = context as? Activity ?: ActivityTracker.getCurrentActivity() ?: return
        // An earlier holder is destroyed only while no ad is showing; one on screen is replaced in
        // current without being destroyed.
        if (!showing) current?.destroy()
        loading = true
        // Delegation to events forwards each callback not overridden here straight to the
        // listeners, and the four overrides update state first. For example, a failed load clears
        // loading and then calls onAdFailed on each listener.
        current = InterstitialHolder(activity, AdRequest(placementId), null, object : AdListener by events {
            override fun onAdLoaded() {
                loading = false
                events.onAdLoaded()
            }

            override fun onAdFailed(msg: String?) {
                loading = false
                events.onAdFailed(msg)
            }

            override fun onAdShown() {
                showing = true
                events.onAdShown()
            }

            override fun onAdClosed() {
                showing = false
                // Clearing current after close makes isReady false until the next show request.
                current = null
                events.onAdClosed()
            }
        }).also { it.show(activity) }
    }

    /**
     * Banner, feed, interstitial and reward requests all ignore their style arguments and go
     * through showSplashAd with the same placement id.
     */
    override fun showBannerAd(context: Context, placementId: String, bannerStyle: String, alignRight: Boolean, bgColor: String, borderRadius: String) =
        showSplashAd(context, placementId)

    override fun showFeedAd(context: Context, placementId: String, feedStyle: String, flag: Boolean, amount: Double, description: String, extraJson: String) =
        showSplashAd(context, placementId)

    override fun showInterstitialAd(context: Context, placementId: String, interstitialStyle: String, flag: Boolean, description: String, extraJson: String) =
        showSplashAd(context, placementId)

    override fun showRewardAd(
        context: Context, rewardStyle: Int, placementId: String, price: String, firstFlag: Boolean, secondFlag: Boolean,
        thirdFlag: Boolean, fourthFlag: Boolean, fifthFlag: Boolean, title: String, description: String, extraJson: String,
    ) = showSplashAd(context, placementId)

    /**
     * True only when the latest holder from showSplashAd exists and reports ready.
     */
    override fun isReady() = current?.isReady() == true

    override fun isLoading() = loading

    override fun isShowing() = showing

    override fun reportEvent(eventName: String, eventData: String) {
        // With debug mode on, set by setDebugMode, each event is also logged locally before
        // tracking.
        if (debug) Logger.info(eventName, eventData)
        // The event data string is wrapped as the data field of a new JSON object.
        ConversionTracker.trackEvent(eventName, JSONObject().put("data", eventData))
    }

    override fun checkPermission(muteKey: String, resultKey: String) = FeatureSwitch.isEnabled(muteKey, resultKey)

    override fun getKeywords(): List<String> = AppPrefsStore.getInstance().getSearchHistory()

    override fun getChannel(): String = ActivityTracker.getChannel()

    override fun refresh() = preloadAd()

    override fun openPage(context: Context, pageName: String) {
        // The page name is used as a URI for a view intent, and a failure such as no matching
        // activity is swallowed.
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pageName))) }
    }

    override fun shareContent(context: Context, title: String, description: String, content: String, imageUrl: String) =
        ShareManager.shareWx(title, description, content, imageUrl)

    override fun showNotice(context: Context, noticeType: String, title: String, buttonText: String) =
        ContextUtils.showToast(context, title)

    override fun saveUserInfo(key: String, value: String) {
        // Written to the MMKV instance that MmkvProvider returns for USER_INFO, which is separate
        // from AppPrefsStore.
        MmkvProvider.getMmkv(USER_INFO).encode(key, value)
    }

    /** The app keeps no game task state of its own: a game's sync is accepted as it is. */
    override fun requestSync(listener: AdListener) = listener.onSuccess(AdResult())

    /**
     * Logged in means a non-empty stored user id; logout sets it back to empty and clears both
     * sign-in records.
     */
    override fun isLoggedIn() = AppPrefsStore.getInstance().getUserId().isNotEmpty()

    override fun getUserInfo(): UserInfo2? = AppPrefsStore.getInstance().getCachedUser()

    override fun getWxLoginResult(): WxLoginResult? = AppPrefsStore.getInstance().getWxLoginResult()

    override fun logout() {
        AppPrefsStore.getInstance().apply {
            removeWxLogin()
            removeAliLogin()
            setUserId("")
        }
    }

    override fun reset() {
        // Afterwards isReady, isLoading and isShowing all return false.
        current?.destroy()
        current = null
        loading = false
        showing = false
    }

    fun openGame(gameId: String, gameName: String) {
        GameContainerController.instance.openGame(gameId, gameName)
    }

    fun startGame(gameId: String, gameName: String) {
        GameContainerController.instance.startGame(gameId, gameName)
    }

    /** The game a screen is about to enter; [markPlayed] enters it. */
    fun setCurrentGame(gameId: String, gameName: String) {
        this.gameId = gameId
        this.gameName = gameName
    }

    fun markPlayed(played: Boolean) {
        // Nothing opens when played is false or no game is set. The stored game is kept, so a
        // later call opens it again.
        if (played && gameId.isNotEmpty()) openGame(gameId, gameName)
    }

    /**
     * One while a game runs in the container, otherwise zero.
     */
    fun getPendingCount(): Int = if (isAdPending()) 1 else 0

    /** Whether a game is running in the container. */
    fun isAdPending(): Boolean = GameBusinessSdk.isContainerRunning()

    fun launchEmbedGame(area: String, url: String) {
        GameBusinessSdk.sendContainerEvent(area, url)
    }

    fun launchResetPage() {
        GameBusinessSdk.openResetActivity()
    }

    fun addSdkInitListener(listener: SdkInitListener) {
        GameBusinessSdk.addComponentListener(listener)
    }

    fun removeSdkInitListener(listener: SdkInitListener) {
        GameBusinessSdk.removeComponentListener(listener)
    }

    fun onUserInfoChanged() {
        GameBusinessSdk.notifyAllReady()
    }

    fun onWithdrawDismiss(hasRedPacket: Boolean, webJsonData: String) {
        GameBusinessSdk.notifyAdStatusChanged(hasRedPacket, webJsonData)
    }

    fun onEnhancedWithdrawDismiss(hasRedPacket: Boolean, webJsonData: String) {
        GameBusinessSdk.notifyResult(hasRedPacket, webJsonData)
    }

    fun updateWithdrawAmount(amount: Double, webJsonData: String) {
        GameBusinessSdk.notifyProgress(amount, webJsonData)
    }

    fun onDetailDismissed(complete: Boolean, takeRewards: Boolean, fail: Boolean, valid: Boolean, tipText: String) {
        GameBusinessSdk.notifyStateChanged(complete, takeRewards, fail, valid, tipText)
    }

    /** Sigmob's SDK needs no set-up of its own here: it is ready once registered. */
    private object SigmobSource : AdSource() {
        override val sourceType = "Sigmob"

        /**
         * Reports success at once and ignores both arguments.
         */
        override fun init(context: Context?, adConfig: AdSdkConfig) = initSucceed()
    }

    companion object {
        private const val USER_INFO = "ad_user_info"
        /**
         * Because creation is lazy, the constructor and therefore source registration run on the
         * first getInstance call.
         */
        private val controller by lazy { AdController() }

        @JvmStatic
        fun getInstance() = controller
    }
}
