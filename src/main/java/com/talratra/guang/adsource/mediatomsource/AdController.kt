package com.talratra.guang.adsource.mediatomsource

import android.app.Activity
import android.content.Context
import java.lang.reflect.Proxy

/**
 * The app's side of ads and games: sets up the ad sources, serves the game container's ad requests, and opens
 * games in the container for the screens (the container is issue 12's: its calls are marked there).
 */
class AdController private constructor() {
    private var gameId = ""
    private var gameName = ""
    private val listeners = mutableListOf<AdListener>()
    private var current: InterstitialHolder? = null
    private var loading = false
    private var showing = false

    /** Passes every ad event to the listeners added through [addListener]. */
    private val events = Proxy.newProxyInstance(AdListener::class.java.classLoader, arrayOf(AdListener::class.java)) { _, method, args ->
        listeners.toList().forEach { method.invoke(it, *(args ?: emptyArray())) }
    } as AdListener

    init {
        AdManager2.register(mediatomSource(), mediatomAdLoaderGenerator())
        AdManager2.register(SigmobSource, AdLoaderGenerator { ctx, source, item, listener, container, uuid ->
            SigmobInterstitialLoader(ctx, source, item, listener, container, uuid)
        })
        if (ActivityTracker.isInitialized) AdManager2.init(ActivityTracker.getApplication(), AdSdkConfig())
    }

    fun initSdk(context: Context, appId: String) {
        AdManager2.init(context, AdSdkConfig(appId))
    }

    fun isInitialized() = AdManager2.isReady()

    fun addListener(listener: AdListener) {
        listeners.add(listener)
    }

    fun preloadAd() {
        // AdPreLoader.getInstance().startPreLoad() once the preload config request (issue 5) is in the build
    }

    fun loadAd(context: Context, placementId: String) {
        InterstitialHolder(context, AdRequest(placementId)).preLoad()
    }

    /** Shows the ad of a position over the current activity; its events go to the added listeners. */
    fun showSplashAd(context: Context, placementId: String) {
        val activity = context as? Activity ?: ActivityTracker.getCurrentActivity() ?: return
        loading = true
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
                current = null
                events.onAdClosed()
            }
        }).also { it.show(activity) }
    }

    fun isReady() = current?.isReady() == true

    fun isLoading() = loading

    fun isShowing() = showing

    fun reportEvent(eventName: String, eventData: String) {
        Logger.info(eventName, eventData)
    }

    fun getChannel(): String = ActivityTracker.getChannel()

    fun reset() {
        current?.destroy()
        current = null
        loading = false
        showing = false
    }

    fun openGame(gameId: String, gameName: String) {
        // issue 12: GameContainerController.instance.openGame(gameId, gameName)
    }

    fun startGame(gameId: String, gameName: String) {
        // issue 12: GameContainerController.instance.startGame(gameId, gameName)
    }

    /** The game a screen is about to enter; [markPlayed] enters it. */
    fun setCurrentGame(gameId: String, gameName: String) {
        this.gameId = gameId
        this.gameName = gameName
    }

    fun markPlayed(played: Boolean) {
        if (played && gameId.isNotEmpty()) openGame(gameId, gameName)
    }

    fun getPendingCount(): Int = if (isAdPending()) 1 else 0

    /** Whether a game is running in the container. */
    fun isAdPending(): Boolean = false // issue 12: GameBusinessSdk.isContainerRunning()

    fun launchEmbedGame(area: String, url: String) {
        // issue 12: GameBusinessSdk.sendContainerEvent(area, url)
    }

    fun launchResetPage() {
        // issue 12: GameBusinessSdk.openResetActivity()
    }

    fun addSdkInitListener(listener: SdkInitListener) {
        // issue 12: GameBusinessSdk.addComponentListener(listener)
    }

    fun removeSdkInitListener(listener: SdkInitListener) {
        // issue 12: GameBusinessSdk.removeComponentListener(listener)
    }

    fun onUserInfoChanged() {
        // issue 12: GameBusinessSdk.notifyAllReady()
    }

    fun onWithdrawDismiss(hasRedPacket: Boolean, webJsonData: String) {
        // issue 12: GameBusinessSdk.notifyAdStatusChanged(hasRedPacket, webJsonData)
    }

    fun onEnhancedWithdrawDismiss(hasRedPacket: Boolean, webJsonData: String) {
        // issue 12: GameBusinessSdk.notifyResult(hasRedPacket, webJsonData)
    }

    fun updateWithdrawAmount(amount: Double, webJsonData: String) {
        // issue 12: GameBusinessSdk.notifyProgress(amount, webJsonData)
    }

    fun onDetailDismissed(complete: Boolean, takeRewards: Boolean, fail: Boolean, valid: Boolean, tipText: String) {
        // issue 12: GameBusinessSdk.notifyStateChanged(complete, takeRewards, fail, valid, tipText)
    }

    /** Sigmob's SDK needs no set-up of its own here: it is ready once registered. */
    private object SigmobSource : AdSource() {
        override val sourceType = "Sigmob"

        override fun init(context: Context?, adConfig: AdSdkConfig) = initSucceed()
    }

    companion object {
        private val controller by lazy { AdController() }

        @JvmStatic
        fun getInstance() = controller
    }
}
