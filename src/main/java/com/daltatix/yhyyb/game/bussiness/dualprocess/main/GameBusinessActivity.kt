/*
 * Hosts one game inside an activity. start packs the game id, name, type and extra data into a
 * new-task intent, and onCreate reads them back to build a GameBusinessFragment and place it in
 * the fragment container. gameProcessTag, read from the launch intent, is passed with every
 * GameProcessTracker call, so creation, lifecycle events, unhandled touches, opening another game
 * and finish are all reported under that tag. A broadcast receiver is registered in onCreate with
 * this instance's toString as its category, and it is unregistered in onDestroy. When the activity
 * is rebuilt from saved state, all of this setup is skipped.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameContainerActivity
import com.daltatix.yhyyb.game.bussiness.container.GameContainerFragment
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.GameProcessTracker
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/**
 * 双进程模式下的游戏业务Activity。
 */
class GameBusinessActivity : GameContainerActivity() {

    companion object {
        private var isCreate = false

        var create: Boolean
            get() = isCreate
            set(value) {
                isCreate = value
            }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application
         * context, start this screen. The four extras put here are the values initialNormalGame
         * reads back.
         */
        fun start(
            context: Context,
            initialGameAppId: String,
            initialGameAppName: String,
            initialGameType: String,
            extraData: String,
        ) {
            val intent = Intent(context, GameBusinessActivity::class.java).apply {
                putExtra(StringDecoder.decode(""), initialGameAppId)
                putExtra(StringDecoder.decode(""), initialGameAppName)
                putExtra(StringDecoder.decode(""), initialGameType)
                putExtra(StringDecoder.decode(""), extraData)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var gameBusinessFragment: GameBusinessFragment? = null

    /**
     * Lazy, so the launch intent is read only on first use. A missing extra gives an empty tag
     * rather than null, and that tag goes with every tracker call.
     */
    private val gameProcessTag by lazy {
        intent.getStringExtra(StringDecoder.decode("")) ?: ""
    }

    /**
     * Only intents with the matching action and a tag extra equal to this instance's toString pass
     * the check. That is the same string used as the filter category in onCreate, so a broadcast
     * aimed at another instance is ignored.
     */
    private val gameProcessEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if (intent != null && intent.action == StringDecoder.decode("")) {
                val receiverTag = intent.getStringExtra(StringDecoder.decode(""))
                val broadcastTag = this@GameBusinessActivity.toString()
                if (receiverTag == broadcastTag) {

                }
            }
        }

    }

    /**
     * Reads from the current intent rather than a cached copy, so after onOpenOtherGame rewrites
     * the id and name, the new values are used. Missing extras become empty strings, except the
     * type, which has its own default. It only builds the fragment; requestGame attaches it.
     */
    private fun initialNormalGame() {
        val gameAppId = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        val gameAppName = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        val gameType = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
        val extraData = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        type = gameType
        KeyValueStore.log(StringDecoder.decode("") + gameAppId + StringDecoder.decode("") + gameAppName + StringDecoder.decode("") + extraData)

        gameBusinessFragment = GameBusinessFragment().apply {
            arguments = Bundle().apply {
                putString(StringDecoder.decode(""), gameType)
                putString(StringDecoder.decode(""), gameAppId)
                putString(StringDecoder.decode(""), gameAppName)
                putString(StringDecoder.decode(""), extraData)
            }
        }
    }

    private fun notifyGameProcessFinish() {
        GameProcessTracker.notifyFinish(gameProcessTag)
    }

    /**
     * Android 8.0 上通过反射将Activity的screenOrientation重置为未指定，谨慎使用
     */
    @SuppressLint("DiscouragedPrivateApi")
    private fun fixOrientationOnAndroid8(): Boolean {
        // True means only that the reflective lookup did not throw. It is still true when the
        // field holds no ActivityInfo. Any exception, such as a missing field, is printed and
        // returns false.
        return try {
            val activityClass = Activity::class.java
            val field = activityClass.getDeclaredField(StringDecoder.decode(""))
            field.isAccessible = true
            val tokenValue = field.get(this)
            val token = tokenValue as? ActivityInfo
            if (token !== null) {
                token.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            field.isAccessible = false
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 创建游戏Fragment并放入容器，随后上报
     */
    private fun requestGame() {
        // Each call builds a new fragment, and replace swaps out whatever the container held.
        // commitAllowingStateLoss lets the swap run even after state has been saved, at the cost
        // of the transaction not being part of that saved state.
        initialNormalGame()
        gameBusinessFragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, it)
                .commitAllowingStateLoss()
        }
        KeyValueStore.log(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    /**
     * A null event goes to the superclass unchanged. For any other event, only what normal view
     * dispatch leaves unconsumed goes to the tracker, and true is returned either way.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        if (!super.dispatchTouchEvent(ev)) {
            GameProcessTracker.dispatchTouch(ev, gameProcessTag)
        }
        return true
    }

    /**
     * Runs on every finish call, including the one onCreate makes on restore, and the tracker
     * hears about it after the base finish.
     */
    override fun finish() {
        super.finish()
        notifyGameProcessFinish()
    }

    /**
     * The inherited hook gets null; the hosted fragment lives in gameBusinessFragment instead.
     */
    override val gameFragment: GameContainerFragment? = null

    /**
     * The fragment sees back first. Default handling runs only when it returns false or no
     * fragment exists yet.
     */
    override fun onBackPressed() {
        if (gameBusinessFragment?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation reset runs only on API level 26 exactly, before super.onCreate, and its
        // result is reported.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            val isFixSuccessfully = fixOrientationOnAndroid8()
            KeyValueStore.report(StringDecoder.decode("") + isFixSuccessfully)
        }
        super.onCreate(savedInstanceState)
        if (savedInstanceState !== null) {
            // 从保存的状态重建时跳过正常初始化；广告控制器未在展示时直接结束此Activity
            KeyValueStore.report(StringDecoder.decode(""))
            ContextUtils.showToast(this, StringDecoder.decode(""))
            if (GameBusinessSdk.getAdController()?.isShowing() != true) {
                finish()
            }
            return
        }

        setContentView(R.layout.wan_game_business_activity_game_business)
        val currentActivity = this.toString()
        KeyValueStore.log(StringDecoder.decode(""), StringDecoder.decode("") + currentActivity)

        // 注册游戏进程事件广播，以当前Activity实例作为category
        val filter = IntentFilter().apply {
            addAction(StringDecoder.decode(""))
            addDataScheme(StringDecoder.decode(""))
            addDataAuthority(packageName, null)
            addCategory(currentActivity)
        }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Because the filter
        // names a data scheme and authority, a matching intent must also carry data with that
        // scheme and this package name as host.
        ContextCompat.registerReceiver(this, gameProcessEventReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        // Forwards start, resume, pause, stop and destroy to the tracker with the tag. Creation is
        // reported separately by notifyCreated below.
        lifecycle.addObserver(object : LifecycleObserver {
            private fun notifyGameProcessLifecycle(event: Lifecycle.Event): Unit =
                GameProcessTracker.notifyLifecycle(event, gameProcessTag)

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(owner: LifecycleOwner) =
                notifyGameProcessLifecycle(Lifecycle.Event.ON_DESTROY)

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause(owner: LifecycleOwner) =
                notifyGameProcessLifecycle(Lifecycle.Event.ON_PAUSE)

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume(owner: LifecycleOwner) =
                notifyGameProcessLifecycle(Lifecycle.Event.ON_RESUME)

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart(owner: LifecycleOwner) =
                notifyGameProcessLifecycle(Lifecycle.Event.ON_START)

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onStop(owner: LifecycleOwner) = notifyGameProcessLifecycle(Lifecycle.Event.ON_STOP)

        })
        // Reported before requestGame, so the tracker learns of this instance before any game
        // fragment is attached.
        GameProcessTracker.notifyCreated(currentActivity, gameProcessTag)
        // 请求游戏
        requestGame()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // On a restored instance onCreate returned before registering, so this call throws and
            // the catch absorbs it.
            unregisterReceiver(gameProcessEventReceiver)
        } catch (ignored: Exception) {
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        KeyValueStore.report(StringDecoder.decode(""))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        KeyValueStore.log(StringDecoder.decode("") + intent)
    }

    /**
     * Only the id and name on the activity's intent are overwritten. Type and extra data stay from
     * the original launch, and the fresh fragment from requestGame reuses them.
     */
    override fun onOpenOtherGame(gameAppId: String, gameAppName: String) {
        intent.putExtra(StringDecoder.decode(""), gameAppId)
        intent.putExtra(StringDecoder.decode(""), gameAppName)
        requestGame()
        GameProcessTracker.notifyOpenOtherGame(gameAppId, gameAppName, gameProcessTag)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The trim level is appended to the report, so each level is recorded distinctly.
        KeyValueStore.report(StringDecoder.decode("") + level)
    }
}
