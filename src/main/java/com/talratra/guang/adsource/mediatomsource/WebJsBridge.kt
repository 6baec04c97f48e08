/*
 * Exposes methods to JavaScript running in a WebView through @JavascriptInterface, so page script
 * can go back, open pages, dialogs or other apps, ask about the device and app, and report events.
 * The WebView calls these methods on a background thread, so calls that start screens or go back
 * are posted with ThreadUtils.runOnUiThread, and the rest run directly on the calling thread.
 * Actions the host screen must handle itself (going back, saving an image and the two auth flows)
 * go to the BridgeCallback given to the constructor. Yes/no answers return to script as 1 or 0,
 * and structured data returns as JSON strings.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Activity
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ThreadUtils
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.CommonWebDialogFragment
import com.daltatix.yhyyb.web.WzWebViewActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * The only state is the callback, so the bridge holds nothing between calls and each method works
 * on its own arguments.
 */
class WebJsBridge(private val callback: BridgeCallback) {

    /**
     * Implemented by whatever hosts the WebView. onGoBack is always called on the UI thread.
     * onSaveImg2Album, onWxAuth and onAlipayAuth are called on the bridge's background thread, so
     * an implementation that touches views must switch threads itself.
     */
    interface BridgeCallback {
        fun onGoBack(isBackLastActivity: Boolean)
        fun onSaveImg2Album(imgUrl: String)
        fun onWxAuth()
        fun onAlipayAuth()
    }

    @JavascriptInterface
    fun goBack(isBackLastActivity: Boolean) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + isBackLastActivity)
        // goBackOnUiThread passes the flag through unchanged, so onGoBack runs on the main thread
        // with exactly the boolean that script supplied.
        ThreadUtils.runOnUiThread { goBackOnUiThread(isBackLastActivity) }
    }

    @JavascriptInterface
    fun openBrowser(url: String) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url)
        WanUtil.openUrlInTopActivity(url)
    }

    @JavascriptInterface
    fun launchUrlDialog(url: String, width: Int, height: Int, isCanceledOnTouchOutside: Boolean) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url
                + StringDecoder.decode("") + width + StringDecoder.decode("") + height + StringDecoder.decode("") + isCanceledOnTouchOutside)
        CommonWebDialogFragment.show(url, isCanceledOnTouchOutside)
    }

    @JavascriptInterface
    fun launchFeedback() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        ThreadUtils.runOnUiThread { openFeedback() }
    }

    @JavascriptInterface
    fun launchUserAgreement() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        ThreadUtils.runOnUiThread { openUserAgreement() }
    }

    @JavascriptInterface
    fun launchPolicyAgreement() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        ThreadUtils.runOnUiThread { openPolicyAgreement() }
    }

    @JavascriptInterface
    fun launchUrl(url: String, isFullScreen: Boolean, title: String?, isBackImmediately: Boolean, isFitsSystem: Boolean, bgColor: Int) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url)
        // Only url is used. It is handled on the UI thread because openWebUrl looks up the top
        // activity to start the page from, and the request is dropped if there is none.
        ThreadUtils.runOnUiThread { openWebUrl(url) }
    }

    @JavascriptInterface
    fun saveImg2Album(imgUrl: String) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + imgUrl)
        callback.onSaveImg2Album(imgUrl)
    }

    @JavascriptInterface
    fun getNetHeadString(): String {
        // The network header object from DeviceInfoUtils is sent to script in its toString form
        // and is logged before it is returned.
        val netHead = DeviceInfoUtils.getNetHead(ActivityTracker.appContext)
        val netJson = netHead.toString()
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + netJson)
        return netJson
    }

    @JavascriptInterface
    fun launchWxProgram(wxProgramSourceId: String, requestId: String): Int {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + wxProgramSourceId + StringDecoder.decode("") + requestId)
        // ExternalLinkHandler's Boolean becomes 1 for launched and 0 otherwise, so script gets a
        // plain number. launchWxProgramV2 below does the same and also passes extendParam through.
        val launched: Boolean = ExternalLinkHandler.launchWxProgram(wxProgramSourceId, requestId)
        val result: Int = if (launched) 1 else 0
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + result)
        return result
    }

    @JavascriptInterface
    fun launchWxProgramV2(wxProgramSourceId: String, requestId: String, extendParam: String): Int {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + wxProgramSourceId + StringDecoder.decode("")
                + requestId + StringDecoder.decode("") + extendParam)
        val launched: Boolean = ExternalLinkHandler.launchWxProgramV2(wxProgramSourceId, requestId, extendParam)
        val result: Int = if (launched) 1 else 0
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + result)
        return result
    }

    @JavascriptInterface
    fun checkAppInstalled(packageName: String): Int {
        // This uses the application context rather than an activity, so it works with no screen in
        // front, and the answer reaches script as 1 or 0.
        val installed: Boolean = AppInfoUtils.isAppInstalled(ActivityTracker.appContext, packageName)
        Logger.log(StringDecoder.decode(""),
                StringDecoder.decode("") + packageName + StringDecoder.decode("") + installed)
        return if (installed) 1 else 0
    }

    @JavascriptInterface
    fun startApp(packageName: String) {
        Logger.log(StringDecoder.decode(""),
                StringDecoder.decode("") + packageName)
        ExternalLinkHandler.launchApp(packageName)
    }

    @JavascriptInterface
    @Deprecated("")
    fun downloadAndInstall(url: String, packageName: String) {
        Logger.log(StringDecoder.decode(""),
                StringDecoder.decode("") + url + StringDecoder.decode("") + packageName)
    }

    @JavascriptInterface
    @Deprecated("")
    fun downloadAndInstallV2(url: String, packageName: String, appName: String?) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode("")
                + packageName + StringDecoder.decode(""))
    }

    @JavascriptInterface
    @Deprecated("")
    fun download(url: String, packageName: String) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode("") + packageName)
    }

    @JavascriptInterface
    fun goStoreDetail(storePackageName: String, appPackageName: String): Int {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + appPackageName + StringDecoder.decode("") + storePackageName)
        // WanUtil's Int goes back to script unchanged. Arguments are passed in store-then-app
        // order, while the log line above prints the app package first.
        return WanUtil.launchUrlInApp(storePackageName, appPackageName)
    }

    @JavascriptInterface
    fun appInfo(): String {
        // Builds a four-key JSON object from AppUtils: name, version name, version code and
        // package name. It is returned as a string that script must parse.
        val obj = JSONObject()
        obj.put(StringDecoder.decode(""), AppUtils.getAppName())
        obj.put(StringDecoder.decode(""), AppUtils.getAppVersionName())
        obj.put(StringDecoder.decode(""), AppUtils.getAppVersionCode())
        obj.put(StringDecoder.decode(""), AppUtils.getAppPackageName())
        val appInfo = obj.toString()
        return appInfo
    }

    @JavascriptInterface
    fun hasActionBar(): Int {
        return 0
    }

    @JavascriptInterface
    fun requestPermissionPhoneState() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    @JavascriptInterface
    fun wxAuth() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        callback.onWxAuth()
    }

    @JavascriptInterface
    fun alipayAuth() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        callback.onAlipayAuth()
    }

    @JavascriptInterface
    fun trackFrequent(eventName: String, propertiesJson: String) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + eventName + StringDecoder.decode(""
        )
                + propertiesJson)
    }

    @JavascriptInterface
    fun track(eventName: String, propertiesJson: String) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + eventName + StringDecoder.decode("")
                + propertiesJson)
        // Both strings must be non-empty, or nothing is sent. If propertiesJson is not a JSON
        // object, the JSONObject constructor throws, and the exception is caught and printed so
        // script still gets a normal return. For example, track("pay", "{\"n\":5}") reaches
        // ConversionTracker, but track("pay", "[5]") and track("pay", "") do not.
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(propertiesJson)) {
            try {
                val jsonProperties = JSONObject(propertiesJson)
                ConversionTracker.trackEvent(eventName, jsonProperties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun trackProfile(isCover: Boolean, propertiesJson: String) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + isCover + StringDecoder.decode(""
        )
                + propertiesJson)
    }

    @JavascriptInterface
    fun isNotificationEnabled(): Int {
        // Reports the result of NotificationPermissionHelper.isGranted as 1 or 0 for script.
        return if (NotificationPermissionHelper.isGranted()) 1 else 0
    }

    @JavascriptInterface
    fun openNotification() {
        // This runs on the bridge thread and returns silently when no activity is in front,
        // because WindowHelper.openNotificationSettings takes an Activity.
        val activity: Activity = ActivityUtils.getTopActivity() ?: return
        WindowHelper.openNotificationSettings(activity)
    }

    @JavascriptInterface
    fun getStatusBarHeight(): Int {
        // The value is BarUtils' height in physical pixels and is passed to script without any
        // density conversion.
        val statusBarHeight: Int = BarUtils.getStatusBarHeight()
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + statusBarHeight)
        return statusBarHeight
    }

    @JavascriptInterface
    fun getNavigationBarHeight(): Int {
        // Same as getStatusBarHeight, but for the navigation bar, again in raw pixels.
        val navBarHeight: Int = BarUtils.getNavBarHeight()
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + navBarHeight)
        return navBarHeight
    }

    /**
     * Runs only inside the runOnUiThread block in goBack, which keeps the callback on the main
     * thread.
     */
    private fun goBackOnUiThread(isBackLastActivity: Boolean) {
        callback.onGoBack(isBackLastActivity)
    }

    private fun openWebUrl(url: String) {
        // The top activity is read when this runs on the UI thread, not when script made the call,
        // so the page opens over whatever screen is in front at that moment.
        val activity: Activity = ActivityUtils.getTopActivity() ?: return
        WzWebViewActivity.start(activity, url)
    }

    private fun openUserAgreement() {
        // This and the two helpers below follow the same pattern as openWebUrl: they resolve the
        // top activity on the UI thread, do nothing if there is none, and otherwise hand it to the
        // matching WanUtil page opener.
        val activity: Activity = ActivityUtils.getTopActivity() ?: return
        WanUtil.openAgreementPage(activity, "")
    }

    private fun openPolicyAgreement() {
        val activity: Activity = ActivityUtils.getTopActivity() ?: return
        WanUtil.openPrivacyPage(activity, "")
    }

    private fun openFeedback() {
        val activity: Activity = ActivityUtils.getTopActivity() ?: return
        WanUtil.openFeedbackPage(activity, "")
    }

    companion object {
        @JvmField
        val TAG = StringDecoder.decode("")
    }
}
