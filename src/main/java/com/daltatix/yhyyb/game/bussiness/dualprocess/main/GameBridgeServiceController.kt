/*
 * Keeps one process-wide binding to GameProcessManagerService and holds the IProcessStateCallback
 * obtained from it. start binds the service and registers an SDK listener that passes core and ad
 * readiness to that callback once it is connected. When the remote binder dies, the reference is
 * dropped. The controller then shows a toast on the UI thread, finishes GameBusinessActivity
 * unless an ad is showing, and binds again.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessManagerService
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.IProcessStateCallback
import com.talratra.guang.adsource.mediatomsource.SdkInitListener
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/**
 * 游戏服务进程回调服务控制类
 */
class GameBridgeServiceController private constructor() : ServiceConnection {

    /**
     * This is null until onServiceConnected runs and again after a disconnect or binder death;
     * every use is null-safe, so events during those gaps are dropped.
     */
    private var bridge: IProcessStateCallback? = null

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first callers get the same
         * controller.
         */
        val instance: GameBridgeServiceController by lazy {
            GameBridgeServiceController()
        }
    }

    private fun bindGameProcess(application: Context) {
        // BIND_AUTO_CREATE starts the remote service if needed, and the controller itself receives
        // the connection callbacks.
        application.bindService(
            Intent(
                application,
                GameProcessManagerService::class.java,
            ),
            this@GameBridgeServiceController,
            Context.BIND_AUTO_CREATE,
        )
    }

    fun start(application: Context) {
        bindGameProcess(application)
        // Each call to start adds another listener; readiness results that arrive before the
        // connection exists are lost because bridge is still null.
        GameBusinessSdk.addComponentListener(object : SdkInitListener {
            override fun onResult(coreReady: Boolean, adReady: Boolean) {
                KeyValueStore.instance.log(StringDecoder.decode(""))
                bridge?.onProcessStateChanged(coreReady, adReady)
            }
        })
    }

    /**
     * This is false both when not connected and when the remote side reports no game activity in
     * its stack.
     */
    fun isBridgeReady() = bridge?.isGameActivityInStack() ?: false

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        KeyValueStore.instance.log(StringDecoder.decode(""))
        bridge = IProcessStateCallback.Stub.asInterface(service)
        // This lets binderDied clear the stale reference and rebind after the remote process dies.
        service?.linkToDeath(deathRecipient, 0)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        KeyValueStore.instance.log(StringDecoder.decode(""))
        bridge = null
    }

    private val deathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            KeyValueStore.instance.log(StringDecoder.decode(""))
            bridge?.asBinder()?.unlinkToDeath(this, 0)
            bridge = null
            // Binder death is reported off the main thread, while the toast and finishing the
            // activity need the UI thread.
            ThreadUtils.runOnUiThread {
                rebindService(this@GameBridgeServiceController)
            }
        }

        private fun rebindService(controller: GameBridgeServiceController) {
            ToastUtils.showShort(StringDecoder.decode(""))
            val gameBusinessSdk = GameBusinessSdk
            val adController = gameBusinessSdk.getAdController()
            // A missing ad controller and an ad that isn't showing both lead to finishing the
            // activity; it is kept only while an ad is on screen.
            if (adController?.isShowing() != true) {
                ActivityUtils.finishActivity(GameBusinessActivity::class.java)
            }
            // The rebind reuses bindGameProcess with the SDK's application context, so
            // onServiceConnected sets bridge again.
            controller.bindGameProcess(gameBusinessSdk.application)
        }
    }
}
