/*
 * Main-process entry point for the game business. preInit starts Koin and the game components.
 * init, which works only in the main process, stores the delegate and then sets up MMKV and the
 * TBS core manager. startPreload and startProcess share one flag, so the TBS core loads only once.
 * Queries for session, channel and modes go to the delegate and fall back to defaults when none is
 * set. Container calls go to GameContainerController, and the listener lists are broadcast to on
 * the main thread.
 */
package com.daltatix.yhyyb.game.bussiness.api

import android.app.Application
import android.content.Intent
import android.os.RemoteException
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ActivityUtils
import com.tencent.mmkv.MMKV
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.activity.reset.GameResetActivity
import com.daltatix.yhyyb.game.bussiness.container.gameContainerModule
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessService
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeService
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.UserSession
import com.talratra.guang.adsource.mediatomsource.AppDispatchers
import com.talratra.guang.adsource.mediatomsource.AppInitializer
import com.talratra.guang.adsource.mediatomsource.GameBusinessDelegate
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.JsCallback2
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.SdkInitListener
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.TbsCoreManager
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

/**
 * 小游戏业务SDK
 *
 */
object GameBusinessSdk {

    // 进程名
    var processName: String = StringDecoder.decode("")

    // 协程作用域
    private val scope = CoroutineScope(AppDispatchers.firstDispatcher)
    // 初始化标志
    private var initialized = false
    // 小游戏进程初始化
    private val processManager = TbsCoreManager()
    /**
     * Guards setupProcess so initWhenReady runs at most once.
     */
    private var processInitialized = false
    // api回调
    private var delegate: GameBusinessDelegate? = null
    // TBS初始化标志
    private var loaderStarted = false

    // 小游戏监听列表
    private val gameListeners: MutableList<JsCallback2> = ArrayList()
    // 组件监听列表
    private val componentListeners: MutableList<SdkInitListener> = ArrayList()

    lateinit var application: Application

    /**
     * Guards initMmkv so MMKV is initialized only once.
     */
    private var dataInitialized: Boolean = false
    /**
     * Becomes true only after an ad controller existed and preloadAd was called.
     */
    private var adPreloaded: Boolean = false

    private fun initMmkv() {
        if (dataInitialized) {
            return
        }
        // 初始化MMKV
        val mmkv = MMKV.initialize(application)
        // Logs the value MMKV.initialize returns, which is MMKV's root directory.
        KeyValueStore.log(StringDecoder.decode("") + mmkv)

        dataInitialized = true
    }

    fun init(context: Application, delegate: GameBusinessDelegate) {
        if (initialized) {
            return
        }
        // Assigned before the main-process check, so in other processes application is set but
        // initialized stays false and every later call checks again.
        application = context

        // 判断当前进程是否为主进程
        if (!ActivityTracker.isMainProcess(context)) {
            return
        }

        this.delegate = delegate
        // MMKV is initialized before setupProcess starts the TBS core manager.
        initMmkv()
        setupProcess()
        initialized = true
    }

    fun logEvent(type:String ,value :String, extra : String ){
    }

    /**
     * Does not check initialized and does not depend on init, so the caller decides the order and
     * how often it runs.
     */
    fun preInit(context: Application) {
        startKoin {
            // 进行Koin的模块注入等。
            // Koin 3.1.6 times module loading at INFO through kotlin.time.TimeMark as a class; Kotlin 2's is an interface
            androidLogger(Level.ERROR)
            androidContext(context)
            modules(gameContainerModule)
        }
        // 游戏组件初始化
        AppInitializer.init(context)
    }

    fun setupProcess() {
        if (processInitialized) {
            return
        }
        processManager.initWhenReady(application)
        processInitialized = true
    }

    /**
     * Reads and then clears the stored count, so a second call returns whatever the store holds
     * after the reset.
     */
    fun getLaunchCount(): Int {
        val count = GameBusinessStore.getDefaultInt()
        GameBusinessStore.resetDefaultCount()
        return count
    }

    fun getSessionId(): String {
        // Returns an empty string when init has not stored a delegate; the getters below fall back
        // the same way.
        return delegate?.getSessionId() ?: ""
    }

    fun getSdkId(): String {
        return delegate?.getSdkId() ?: ""
    }

    fun getStatusCode(): Int {
        return delegate?.getStatusCode() ?: 0
    }

    fun setAdManagerCallback(adManager: UserSession) {
        delegate?.registerAdCallback(adManager)
    }

    fun getAdController(): UserSession? = delegate?.getAdController()

    fun getChannelId(): String {
        // With no delegate, the channel comes from ActivityTracker instead.
        return delegate?.getChannelId() ?: ActivityTracker.getChannel()
    }

    fun isTestMode(): Boolean = delegate?.isTestMode() ?: false

    fun isOnline(): Boolean = delegate?.isOnline() ?: false

    fun isDebugMode(): Boolean = delegate?.isDebugMode() ?: false

    fun isActive(): Boolean = delegate?.isActive() ?: false

    fun startPreload(isFromMain: Boolean) {
        // 预加载广告
        if (adPreloaded) {
            KeyValueStore.record(StringDecoder.decode(""))
        } else {
            // If there is no controller yet, adPreloaded stays false and a later call tries again.
            getAdController()?.apply {
                this.preloadAd()
                adPreloaded = true
                KeyValueStore.record(StringDecoder.decode(""))
            }
        }

        //初始化TBS内核
        if (!loaderStarted) {
            loaderStarted = true
            // isFromMain is passed on only if startProcess has not already started the loader.
            processManager.initIfAbsent(application, isFromMain)
        }
    }

    fun startProcess(isFromBoot: Boolean) {
        //初始化TBS内核
        if (!loaderStarted) {
            loaderStarted = true
            processManager.initIfAbsent(application, isFromBoot)
        }
    }

    /**
     * True once the TBS core manager reports that it is initialized.
     */
    @MainThread
    fun isProcessRunning(): Boolean = processManager.isInitialized()

    fun sendContainerData(key : String, data : String){
        GameContainerController.instance.startGame(key, data)
    }

    fun sendContainerMessage(key: String, message: String) {
        GameContainerController.instance.postEvent(key, message)
    }

    fun applyConfig(configKey: String, configEnabled: Boolean) {
        // Both values go to the delegate. Without a delegate the call does nothing.
        delegate?.setConfigKey(configKey)
        delegate?.setConfigEnabled(configEnabled)
    }

    fun sendContainerEvent(key: String, data: String) {
        GameContainerController.instance.openGame(key,data)
    }

    fun openResetActivity(){
        // Does nothing when there is no top activity.
        ActivityUtils.getTopActivity()?.apply {
            GameResetActivity.start(this)
        }
    }

    @Throws(RemoteException::class)
    fun isContainerRunning(): Boolean {
        return GameContainerController.instance.isGameRunning()
    }

    /**
     * 启动小游戏所有服务
     */
    fun startServices() {
        // Starts the bridge service first, then the game process service, both on the application
        // context.
        val bridgeService = Intent(application, GameBridgeService::class.java)
        application.startService(bridgeService)
        val processService = Intent(application, GameProcessService::class.java)
        application.startService(processService)
    }

    @MainThread
    fun addGameListener(listener: JsCallback2) {
        // The list has no locking, so the @MainThread contract keeps access on one thread. Adding
        // the same listener twice makes it receive each event twice.
        gameListeners.add(listener)
    }

    @MainThread
    fun removeGameListener(listener: JsCallback2) {
        // Removes only the first matching entry.
        gameListeners.remove(listener)
    }

    fun getComponentListeners(): MutableList<SdkInitListener> {
        // Returns the live list itself, so changes made by the caller change the registered set.
        return componentListeners
    }

    @MainThread
    fun addComponentListener(listener: SdkInitListener) {
        componentListeners.add(listener)
    }

    @MainThread
    fun removeComponentListener(listener: SdkInitListener) {
        componentListeners.remove(listener)
    }

    @MainThread
    fun notifyAllReady() {
        // Signals readiness by calling onClose on every registered listener, in the order they
        // were added.
        gameListeners.forEach { listener ->
            listener.onClose()
        }
    }

    @MainThread
    fun notifyAdStatusChanged(success: Boolean, params: String) {
        // Passes the ad status and its parameters to each listener through onStatus.
        gameListeners.forEach { listener ->
            listener.onStatus(success, params)
        }
    }

    @MainThread
    fun notifyProgress(progress: Double, params: String) {
        // Passes progress values through unchanged to each listener's onValue.
        gameListeners.forEach { listener ->
            listener.onValue(progress, params)
        }
    }

    @MainThread
    fun notifyResult(isSuccess: Boolean, json: String) {
        gameListeners.forEach { listener ->
            listener.onResult(isSuccess, json)
        }
    }

    @MainThread
    fun notifyStateChanged(
        visible: Boolean,
        focused: Boolean,
        visibleChanged: Boolean,
        focusChanged: Boolean,
        params: String
    ) {
        // Passes both the current visibility and focus values and the flags that say which of them
        // changed, so listeners can ignore updates that did not change anything.
        gameListeners.forEach { listener ->
            listener.onConfigChanged(
                visible,
                focused,
                visibleChanged,
                focusChanged,
                params
            )
        }
    }

    @MainThread
    fun notifyMessage(message: String) {
        gameListeners.forEach { listener ->
            listener.onMessage(message)
        }
    }

}
