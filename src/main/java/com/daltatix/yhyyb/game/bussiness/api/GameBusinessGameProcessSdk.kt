/*
 * Sets up the game process once: it stores the application, gives WebView a data directory suffix
 * taken from the current process name, starts Koin with the game-process module, initializes the
 * utility library and MMKV, and then starts the TBS core manager with logging off. Readiness and
 * availability questions go to the callback passed to init and answer false until init has stored
 * one.
 */
package com.daltatix.yhyyb.game.bussiness.api

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.getGameProcessModule
import com.talratra.guang.adsource.mediatomsource.GameProcessCallback
import com.talratra.guang.adsource.mediatomsource.TbsCoreManager
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

/**
 * 小游戏业务SDK (游戏进程)
 */
object GameBusinessGameProcessSdk {

    /**
     * Assigned by init; reading it earlier, including through updateProcess, throws because it is
     * lateinit.
     */
    lateinit var application: Application

    //初始化标志
    private var initialized = false
    private val processManager = TbsCoreManager()
    private var callback: GameProcessCallback? = null

    fun init(context: Application, callback: GameProcessCallback) {
        if (initialized) {
            return
        }
        application = context
        // Uses the process name as the suffix, so this process keeps WebView data apart from the
        // other processes of the app.
        WebView.setDataDirectorySuffix(QbSdk.getCurrentProcessName(context))
        this.callback = callback
        startKoin {
            // 进行Koin的模块注入等。
            androidLogger(Level.ERROR) // Koin 3.1.6 times INFO logging with a kotlin.time class that Kotlin 2 made an interface
            androidContext(context)
            modules(getGameProcessModule())
        }
        Utils.init(context)
        MMKV.initialize(context)
        // Runs before the flag is set, with debug logging off; callers can call updateProcess
        // again later to change it.
        updateProcess(false)
        // Set only after every step above has returned, so a second call to init returns at once.
        initialized = true
    }

    fun isReady() = callback?.isReady() ?: false

    fun updateProcess(debug:Boolean){
        processManager.initWithLogging(application,debug)
    }

    fun isAvailable() = callback?.isAvailable() ?: false
}
