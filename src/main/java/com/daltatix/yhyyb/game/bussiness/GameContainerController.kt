/*
 * Routes game launches either to the separate-process GameProcessActivity or to the in-process
 * GameBusinessActivity, choosing by isDualProcess, which reads a stored mode in test mode and
 * otherwise asks the ad controller. It also chooses between a pinned widget and a notice when
 * adding a shortcut, and checks whether a game screen or bridge is alive. The class holds no state
 * of its own: the mode lives in GameBusinessStore and the helpers in the SDK, and callers reach it
 * through the lazily created instance.
 */
package com.daltatix.yhyyb.game.bussiness

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Build
import android.os.RemoteException
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RomUtils
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessActivity
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeServiceController
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.EventBus
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.SwitchGameEvent
import kotlin.LazyThreadSafetyMode

class GameContainerController {

    /**
     * This needs a top activity to launch from, and if none exists the call silently does nothing.
     * In dual-process mode, both boolean flags come from the ad controller's permission checks and
     * are false when no controller is set.
     */
    private fun launchGame(gameId: String, gameName: String, gameType: String) {
        val topActivity: Activity = ActivityUtils.getTopActivity() ?: return
        if (isDualProcess()) {
            GameProcessActivity.start(
                topActivity,
                gameId,
                gameName,
                gameType,
                GameBusinessSdk.getAdController()
                    ?.checkPermission(StringDecoder.decode(""), StringDecoder.decode(""))
                    ?: false,
                GameBusinessSdk.getAdController()
                    ?.checkPermission(StringDecoder.decode(""), StringDecoder.decode("")) ?: false
            )
        } else {
            GameBusinessActivity.launch(topActivity, gameType, gameId, gameName)
        }
    }

    /**
     * Returns true only on API 26 or later, on a ROM that is Huawei, Oppo or matches one of two
     * decoded ROM names, and only when the launcher can pin widgets.
     */
    private fun isWidgetPinSupported(): Boolean {
        val mAppWidgetManager = AppWidgetManager.getInstance(ActivityTracker.getApplication())
        var result = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (RomUtils.isHuawei() || RomUtils.isOppo() || StringDecoder.decode("") == RomUtils.getRomInfo().name || StringDecoder.decode("") == RomUtils.getRomInfo().name) {
                // 是否支持创建卡片
                result = mAppWidgetManager.isRequestPinAppWidgetSupported
            }
        }
        return result
    }

    /**
     * Without pin support it uses showNotice, which gets no icon URL. With no ad controller,
     * neither path runs.
     */
    fun addShortcut(context: Context, appWidgetPenLabel: String, gameTitle: String, gameAppId: String, iconUrl: String) {
        if (isWidgetPinSupported()) {
            GameBusinessSdk.getAdController()
                ?.shareContent(context, appWidgetPenLabel, gameTitle, gameAppId, iconUrl)
        } else {
            GameBusinessSdk.getAdController()
                ?.showNotice(context, appWidgetPenLabel, gameTitle, gameAppId)
        }
    }

    @Throws(RemoteException::class)
    fun isGameRunning(): Boolean {
        // In dual-process mode, the game counts as running if the bridge is ready or if the
        // main-process GameBusinessActivity from the dualprocess.main package is in the stack.
        if (isDualProcess()) {
            val isProcessRunning = GameBridgeServiceController.instance.isBridgeReady()
            val isGameRunning = ActivityUtils.isActivityExistsInStack(com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessActivity::class.java)
            return isProcessRunning || isGameRunning
        }
        return ActivityUtils.isActivityExistsInStack(GameBusinessActivity::class.java)
    }

    /**
     * 是否处于双进程
     */
    fun isDualProcess(): Boolean {
        if (GameBusinessSdk.isTestMode()) {
            // In test mode the stored value picks the mode: 0 defers to the ad controller, 2
            // forces dual process, and any other value, such as 1, gives single process.
            if (GameBusinessStore.getDefaultIntB() == 0) {
                return GameBusinessSdk
                    .getAdController()
                    ?.checkPermission(StringDecoder.decode(""), StringDecoder.decode(""))
                    ?: false
            }
            return GameBusinessStore.getDefaultIntB() == 2
        }
        // Outside test mode the stored value is ignored, and a missing controller means single
        // process.
        return GameBusinessSdk
            .getAdController()
            ?.checkPermission(StringDecoder.decode(""), StringDecoder.decode("")) ?: false
    }

    fun postEvent(gameId: String, gameName: String) {
        EventBus.getDefault().post(SwitchGameEvent(gameId, gameName))
    }

    fun startGame(gameId: String, gameName: String) {
        launchGame(gameId, gameName, StringDecoder.decode(""))
    }

    fun openGame(gameId: String, gameName: String) {
        launchGame(gameId, gameName, StringDecoder.decode(""))
    }

    /**
     * 设置双进程或单进程模式
     */
    fun setDualProcessMode(type: Int) {
        // Only isDualProcess reads this value back, and only while the SDK is in test mode.
        GameBusinessStore.setDefaultInt(type)
    }

    fun notifyGame(appWidgetTitle: String, gameTitle: String) {
        GameBusinessSdk.getAdController()?.reportEvent(appWidgetTitle, gameTitle)
    }

    companion object {
        /**
         * Synchronized lazy creation lets concurrent first callers share one controller.
         */
        val instance: GameContainerController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GameContainerController()
        }
    }
}
