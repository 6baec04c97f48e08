/*
 * Single object the app passes as both the game-business delegate and the game-process callback.
 * It supplies the user id from AppPrefsStore, the package name, the channel and the shared
 * AdController. Its mode flags all derive from ActivityTracker's debug flag.
 */
package com.daltatix.yhyyb

import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.GameBusinessDelegate
import com.talratra.guang.adsource.mediatomsource.GameProcessCallback
import com.talratra.guang.adsource.mediatomsource.UserSession

/** What the app hands the game SDKs of both processes: its user, its ad controller (AdController) and its build flags. */
object AppGameDelegate : GameBusinessDelegate, GameProcessCallback {
    override fun getSessionId(): String = AppPrefsStore.getInstance().getUserId()
    override fun getSdkId(): String = ActivityTracker.getApplication().packageName
    override fun getStatusCode() = 0
    /**
     * No-op; the ad controller reaches the SDK only through getAdController.
     */
    override fun registerAdCallback(adManager: UserSession) {}
    override fun getAdController(): UserSession = AdController.getInstance()
    override fun getChannelId() = ActivityTracker.getChannel()
    override fun isTestMode() = ActivityTracker.isDebugMode()
    /**
     * Returns the debug flag, the same value as isTestMode and isDebugMode.
     */
    override fun isOnline() = ActivityTracker.isDebugMode()
    override fun isDebugMode() = ActivityTracker.isDebugMode()
    /**
     * Fixed true, and so is isReady; no state is checked.
     */
    override fun isActive() = true
    override fun isReady() = true
    /**
     * Follows isDebugMode, so it is false in a non-debug build.
     */
    override fun isAvailable() = isDebugMode()
    override fun setConfigKey(configKey: String) {}
    override fun setConfigEnabled(configEnabled: Boolean) {}
}
