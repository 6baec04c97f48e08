/*
 * Implements the native side of a JavaScript bridge for one game page. Each instance is bound to a
 * GameConfig and a page id, receives JS arguments as JSONObject, and answers either with a direct
 * return value or through a JsCallback. Ad display, login, payment and page opening are abstract
 * and left to subclasses. Device queries, clipboard, toasts, vibration, unit conversion and
 * key-value storage are implemented here using the application-wide GameBusinessSdk context.
 * Callers drive the lifecycle through the final wrappers resume, pause and destroy, which forward
 * to the abstract onResume, onPause and onDestroy hooks.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.utils.WebScreenCheckUploader
import org.json.JSONObject

/**
 * 游戏侧交互方法的抽象基类，具体能力由子类实现
 */
abstract class GameJsBridge(val config: GameConfig, val pageId: String) {

    /**
     * The start, stop and back hooks have empty open defaults, so subclasses override only the
     * ones they need; resume, pause and destroy must be implemented.
     */
    open fun onStart() {}

    @MainThread
    abstract fun onResume()

    abstract fun onPause()

    open fun onStop() {}

    open fun onBackPressed() {}

    /**
     * This is the public entry point for teardown; it only forwards to the subclass hook and does
     * no cleanup of its own, so the uploader and the other fields are left as they are.
     */
    fun destroy() {
        onDestroy()
    }

    abstract fun onDestroy()

    /**
     * Kotlin members are final by default, so both capability checks always answer false and no
     * subclass can change that.
     */
    fun supportsBack(): Boolean = false

    fun supportsRefresh(): Boolean = false

    abstract fun init(args: JSONObject)

    abstract fun onRelease()

    abstract fun startGame(args: JSONObject)

    abstract fun quitApp(args: JSONObject)

    abstract fun getUserInfo(args: JSONObject, callback: JsCallback)

    abstract fun login(args: JSONObject, callback: JsCallback)

    abstract fun pay(args: JSONObject, callback: JsCallback)

    abstract fun reportEvent(args: JSONObject)

    /**
     * Uses the application context, so the result does not depend on which activity hosts the
     * page.
     */
    fun getDeviceId(): String {
        return DeviceIdProvider.getDeviceId(GameBusinessSdk.application)
    }

    abstract fun handleVideoStatus(args: JSONObject, callback: JsCallback)

    abstract fun showVideoDialog(activity: android.app.Activity, args: JSONObject)

    abstract fun handleInputStatus(args: JSONObject, callback: JsCallback)

    abstract fun handleNotify(args: JSONObject)

    abstract fun showFeedAd(args: JSONObject, callback: JsCallback)

    fun isSdkReady(): Boolean {
        return GameBusinessSdk.isOnline()
    }

    fun logEvent(args: JSONObject) {
        // no-op
    }

    /**
     * A missing key makes optString return an empty string, which is then copied as is.
     */
    fun copyToClipboard(args: JSONObject) {
        ClipboardUtils.copyText(args.optString(StringDecoder.decode("")))
    }

    open fun handleCallback(args: JSONObject, callback: JsCallback) {
        // no-op default; subclass can override
    }

    /**
     * The args object is changed in place and returned, not copied. When the source value is
     * missing or empty, args comes back untouched. Otherwise the value is mapped through
     * translateText, and both the mapped value and the original are written back into args.
     */
    fun resolveParams(args: JSONObject): JSONObject {
        val src = args.optString(StringDecoder.decode(""), "")
        if (src.isEmpty()) return args
        val replaced = translateText(src)
        args.put(StringDecoder.decode(""), replaced)
        args.put(StringDecoder.decode(""), src)
        return args
    }

    /**
     * The activity argument is not read; the result is identical to getStatusBarHeight.
     */
    fun getStatusBarHeightFor(activity: android.app.Activity): Int {
        return BarUtils.getStatusBarHeight()
    }

    abstract fun onCustomEvent(args: JSONObject)

    /**
     * When config.config is null, the source is returned unchanged. Otherwise the first position
     * whose cpPosition equals the source supplies wzPosition, so later duplicates are ignored. For
     * example, with positions [("a","x"),("a","y")], "a" gives "x" and "b" gives "b".
     */
    fun translateText(source: String): String {
        val configValue = config.config ?: return source
        return configValue.positions.firstOrNull { it.cpPosition == source }?.wzPosition ?: source
    }

    abstract fun getPageUrl(args: JSONObject): String

    abstract fun closeAd(args: JSONObject)

    abstract fun openPage(activity: android.app.Activity, args: JSONObject, callback: JsCallback)

    abstract fun showInContainer(activity: android.app.Activity, container: ViewGroup, args: JSONObject, callback: JsCallback)

    abstract fun showDialog(activity: android.app.Activity, args: JSONObject, callback: JsCallback)

    abstract fun handleShare(args: JSONObject, callback: JsCallback)

    open fun handleMessage(args: JSONObject, callback: JsCallback) {
        // no-op default; subclass can override
    }

    /**
     * An empty or missing message produces no toast rather than a blank one.
     */
    fun showToast(args: JSONObject) {
        val msg = args.optString(StringDecoder.decode(""), "")
        if (msg.isNotEmpty()) {
            ToastUtils.showShort(msg)
        }
    }

    fun isInstalled(): Boolean {
        val pkg = StringDecoder.decode("")
        return AppInfoUtils.isAppInstalled(GameBusinessSdk.application, pkg)
    }

    abstract fun requestAd(args: JSONObject, callback: JsCallback)

    abstract fun loadNativeAd(args: JSONObject, callback: JsCallback)

    abstract fun loadSplashAd(args: JSONObject, callback: JsCallback)

    /**
     * Always answers with a new object holding -1 under one fixed key; the incoming args are
     * ignored.
     */
    fun respondError(args: JSONObject, callback: JsCallback) {
        val r = JSONObject()
        r.put(StringDecoder.decode(""), -1)
        callback.callback(r)
    }

    abstract fun loadRewardAd(args: JSONObject, callback: JsCallback)

    /**
     * Returns JSON text, not an object, holding the configured sourceId and sourceType.
     */
    fun getAppInfo(args: JSONObject): String {
        val r = JSONObject()
        r.put(StringDecoder.decode(""), config.sourceId)
        r.put(StringDecoder.decode(""), config.sourceType)
        return r.toString()
    }

    abstract fun loadVideoAd(args: JSONObject, callback: JsCallback)

    abstract fun showInterstitial(args: JSONObject, callback: JsCallback)

    abstract fun handleQuery(args: JSONObject, callback: JsCallback)

    fun getStatusBarHeight(): Int {
        return BarUtils.getStatusBarHeight()
    }

    abstract fun handleAction(args: JSONObject, callback: JsCallback)

    abstract fun checkUpdate(args: JSONObject, callback: JsCallback)

    /**
     * Like respondError, this ignores args and sends a fresh object, here with false under one
     * fixed key.
     */
    fun respondFalse(args: JSONObject, callback: JsCallback) {
        val r = JSONObject()
        r.put(StringDecoder.decode(""), false)
        callback.callback(r)
    }

    /**
     * The store is selected by config.sourceId plus a fixed type value, the same pair the save,
     * get and remove helpers use, so a clear wipes exactly what they wrote.
     */
    fun clearStorage(args: JSONObject) {
        val typeStr = StringDecoder.decode("")
        PrefsProvider.getStorage(GameBusinessSdk.application, config.sourceId, typeStr).clear()
    }

    /**
     * The queue is looked up by this page's id each time and may be null.
     */
    fun getEventQueue(): GameEventQueue? {
        return getGameEventQueue(pageId)
    }

    abstract fun handleAdStatus(args: JSONObject, callback: JsCallback)

    fun removeStorageItem(args: JSONObject) {
        val key = args.optString(StringDecoder.decode(""))
        val typeStr = StringDecoder.decode("")
        PrefsProvider.getStorage(GameBusinessSdk.application, config.sourceId, typeStr).remove(key)
    }

    open fun handleEvent(args: JSONObject, callback: JsCallback) {
        // no-op default; subclass can override
    }

    /**
     * A missing key in args or in the store both come back as an empty string, never null.
     */
    fun getStorageItem(args: JSONObject): String {
        val key = args.optString(StringDecoder.decode(""))
        val prefs = PrefsProvider.getStorage(GameBusinessSdk.application, config.sourceId, StringDecoder.decode(""))
        return prefs.getString(key, "") ?: ""
    }

    /**
     * optInt yields 0 for a missing key, so the result is then 0; fractional inputs are truncated
     * to an int before conversion.
     */
    fun spToPx(args: JSONObject): Int {
        return ConvertUtils.sp2px(args.optInt(StringDecoder.decode("")).toFloat())
    }

    abstract fun dispatchResult(args: JSONObject, callback: JsCallback)

    /**
     * A public wrapper that forwards to the subclass onPause with no extra work.
     */
    fun pause() {
        onPause()
    }

    fun getClipboardText(args: JSONObject): String {
        return ClipboardUtils.getText().toString()
    }

    fun openNotificationSettings(context: Context) {
        WindowHelper.openNotificationSettings(context)
    }

    /**
     * A missing or non-positive duration returns early without vibrating. The pattern {0, millis}
     * with repeat -1 means no initial delay, then one pulse of millis, played once. API 26 and
     * above take the same pattern wrapped in a VibrationEffect.
     */
    fun vibrate(context: Context, args: JSONObject) {
        val vibrator = context.getSystemService(StringDecoder.decode("")) as Vibrator
        val millis = args.optLong(StringDecoder.decode(""))
        if (millis <= 0) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, millis), -1))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(longArrayOf(0, millis), -1)
        }
    }

    /**
     * The uploader is created on the first call and reused afterwards. Any exception is swallowed,
     * so a failing upload never reaches the JS caller.
     */
    fun uploadScreenCheck(args: JSONObject) {
        try {
            if (screenCheckUploader == null) {
                screenCheckUploader = WebScreenCheckUploader()
            }
            val firstValue = args.optString(StringDecoder.decode(""), "")
            val secondValue = args.optString(StringDecoder.decode(""), "")
            screenCheckUploader?.uploadInBackground(firstValue, secondValue)
        } catch (_: Exception) {
        }
    }

    /**
     * The args are ignored; readiness comes solely from the shared AdManager2 instance.
     */
    fun isAdReady(args: JSONObject): Boolean {
        return AdManager2.getInstance().isReady()
    }

    abstract fun invokeMethod(method: String, args: JSONObject): String

    /**
     * Every call writes to the same fixed key, so each save replaces the previous value.
     */
    fun saveSetting(args: JSONObject) {
        val value = args.optString(StringDecoder.decode(""))
        val key = StringDecoder.decode("")
        KeyValueStore.put(key, value)
    }

    /**
     * Returns the SDK's test-mode flag, not its online state; isSdkReady reports that.
     */
    fun isSdkEnabled(): Boolean {
        return GameBusinessSdk.isTestMode()
    }

    /**
     * A missing key or value is stored as an empty string.
     */
    fun saveStorageItem(args: JSONObject) {
        val key = args.optString(StringDecoder.decode(""))
        val value = args.optString(StringDecoder.decode(""))
        val typeStr = StringDecoder.decode("")
        PrefsProvider.getStorage(GameBusinessSdk.application, config.sourceId, typeStr).putString(key, value)
    }

    fun dpToPx(args: JSONObject): Int {
        return ConvertUtils.dp2px(args.optInt(StringDecoder.decode("")).toFloat())
    }

    abstract fun requestPermission(args: JSONObject, callback: JsCallback)

    /**
     * The annotation requires the main thread, matching the onResume hook it forwards to.
     */
    @MainThread
    fun resume() {
        onResume()
    }

    /**
     * When there is no connection, the result is the empty object text "{}". When connected, each
     * known network type writes one fixed label under one key, and any other type writes an empty
     * label.
     */
    fun getNetworkType(): String {
        val r = JSONObject()
        if (NetworkUtils.isConnected()) {
            when (NetworkUtils.getNetworkType()) {
                NetworkUtils.NetworkType.NETWORK_WIFI -> r.put(StringDecoder.decode(""), StringDecoder.decode(""))
                NetworkUtils.NetworkType.NETWORK_5G -> r.put(StringDecoder.decode(""), StringDecoder.decode(""))
                NetworkUtils.NetworkType.NETWORK_4G -> r.put(StringDecoder.decode(""), StringDecoder.decode(""))
                NetworkUtils.NetworkType.NETWORK_3G -> r.put(StringDecoder.decode(""), StringDecoder.decode(""))
                NetworkUtils.NetworkType.NETWORK_2G -> r.put(StringDecoder.decode(""), StringDecoder.decode(""))
                NetworkUtils.NetworkType.NETWORK_UNKNOWN -> r.put(StringDecoder.decode(""), StringDecoder.decode(""))
                NetworkUtils.NetworkType.NETWORK_ETHERNET -> r.put(StringDecoder.decode(""), StringDecoder.decode(""))
                else -> r.put(StringDecoder.decode(""), "")
            }
        }
        return r.toString()
    }

    fun openBatterySettings(context: Context) {
        WindowHelper.openBatterySettings(context)
    }

    /**
     * Subclasses that expose an option override this; by default there is none.
     */
    open fun getOption(): OptionEntry? {
        return null
    }

    interface OptionEntry {}

    fun openWirelessSettings(context: Context) {
        WindowHelper.openWirelessSettings(context)
    }

    fun openDisplaySettings(context: Context) {
        WindowHelper.openDisplaySettings(context)
    }

    /**
     * The view argument is not read; width and height come from the screen and are joined into one
     * string.
     */
    fun getScreenSize(view: View): String {
        val width = ScreenUtils.getScreenWidth()
        val height = ScreenUtils.getScreenHeight()
        return "${width}" + "" + height
    }

    abstract fun showBanner(args: JSONObject, callback: JsCallback)

    abstract fun showRewardAd(args: JSONObject, callback: JsCallback)

    abstract fun preloadAd(args: JSONObject, callback: JsCallback)

    abstract fun hideBanner(args: JSONObject)

    abstract fun handleRequest(args: JSONObject, callback: JsCallback)

    abstract fun handleSettings(args: JSONObject, callback: JsCallback)

    abstract fun handleRewardRequest(args: JSONObject, callback: JsCallback)

    abstract fun playVideo(args: JSONObject, callback: JsCallback)

    abstract fun handleBannerStatus(args: JSONObject, callback: JsCallback)

    abstract fun showNativeAd(args: JSONObject, callback: JsCallback)

    abstract fun showFullScreenAd(args: JSONObject, callback: JsCallback)

    open fun displayVideoAd(activity: Activity, args: JSONObject, callback: JsCallback) {
        // no-op default; subclass can override
    }

    companion object {
        /** Constants. */
        const val MODE_ONE = 2
        const val MODE_TWO = 4
    }

    /**
     * Created lazily by uploadScreenCheck and kept for the lifetime of this bridge.
     */
    private var screenCheckUploader: WebScreenCheckUploader? = null
    private var enabled: Boolean = false
    private val seenKeys = mutableSetOf<String>()
}
