package com.daltatix.yhyyb

import android.app.Activity
import android.app.Application
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.daltatix.yhyyb.embedded_game.notification.GameForegroundService
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetReceiver
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.AppBackEvent
import com.talratra.guang.adsource.mediatomsource.AppFrontEvent
import com.talratra.guang.adsource.mediatomsource.EventBus
import com.talratra.guang.adsource.mediatomsource.HotStartEvent
import com.tencent.mmkv.MMKV

/** The app: sets up what its code needs first (the game SDK of its process), posts the app front/back events (a return to the front is a hot start) and starts the resident game notification and the game SDK's services when it comes to the front. */
open class App : Application(), Application.ActivityLifecycleCallbacks {
    private var started = 0
    private var wasBack = false

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        ActivityTracker.init(this)
        MMKV.initialize(this)
        AdController.getInstance()
        if (ActivityTracker.isMainProcess(this)) {
            GameBusinessSdk.preInit(this)
            // a pinned widget's callback is a broadcast of this (hidden) action to the app, which the manifest can't name
            ContextCompat.registerReceiver(this, AddWidgetReceiver(), IntentFilter(AddWidgetReceiver.clickAction), ContextCompat.RECEIVER_NOT_EXPORTED)
        } else GameBusinessGameProcessSdk.init(this, AppGameDelegate)
        GameBusinessSdk.init(this, AppGameDelegate)
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ > 0) return
        GameForegroundService.startService(this)
        GameBusinessSdk.startServices()
        EventBus.getDefault().post(AppFrontEvent())
        if (wasBack) EventBus.getDefault().post(HotStartEvent())
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started > 0) return
        wasBack = true
        EventBus.getDefault().post(AppBackEvent())
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
