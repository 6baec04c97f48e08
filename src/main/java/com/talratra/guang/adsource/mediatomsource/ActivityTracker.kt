/*
 * Keeps the application object, its channel meta-data and a weak reference to the activity most
 * recently created or resumed, and offers app-wide helpers on that state. init must run before any
 * member that reads the application; until then those members throw, because the field is
 * lateinit. It also starts sign-in. For WeChat, the callback waits in a static field until the
 * SDK's entry activity delivers the answer. For Alipay, the call returns its result directly.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import org.json.JSONObject
import com.alipay.sdk.app.AuthTask
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameDebugDialog
import com.talratra.guang.base.beans.ali.AliLoginResult
import com.talratra.guang.base.services.function.FunctionInnerBuy
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference

/** Holds the Application and follows its activities (the current one is the last resumed). */
object ActivityTracker : Application.ActivityLifecycleCallbacks {
    private lateinit var app: Application
    /**
     * A weak reference does not keep a finished activity alive. The field is cleared on destroy
     * only if it still points at that activity.
     */
    private var current: WeakReference<Activity>? = null
    private var channel = ""

    /** Set when the app is handed over; the home pops clear it once. */
    @JvmStatic var isInitialized = false

    @JvmStatic
    fun init(application: Application) {
        app = application
        // A missing meta-data bundle or channel key leaves the channel empty.
        channel = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""
        app.registerActivityLifecycleCallbacks(this)
        isInitialized = true
    }

    @JvmStatic fun getApplication(): Application = app
    @JvmStatic val appContext: Context get() = app
    @JvmStatic fun getCurrentActivity(): Activity? = current?.get()
    @JvmStatic fun getChannel() = channel
    @JvmStatic var deviceInfo: DeviceInfo? = null
    @JvmStatic val config = Config()
    @JvmStatic fun isDebugMode() = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    @JvmStatic fun isWebDebugEnabled() = isDebugMode()
    @JvmStatic fun openScenePage(activity: Activity, page: String) = AdController.getInstance().openPage(activity, page)
    @JvmStatic fun showDebugMenu(activity: Activity) = GameDebugDialog.show(activity, "channel=$channel oaid=${deviceInfo?.oaid} inside=${config.insideJumpServerUrl} outside=${config.outsideJumpServerUrl}")

    /** The body with the access key and its signature added. */
    @JvmStatic fun signBody(body: String) = JSONObject(body).also { AkSignUtils.addSignature(it) }.toString()

    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val pid = android.os.Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Finds the running process with this pid and compares its name with the package name,
        // which is the main process's default name. A null process list or no match gives false.
        return am.runningAppProcesses?.find { it.pid == pid }?.processName == context.packageName
    }

    class DeviceInfo(val oaid: String)
    class Config(var insideJumpServerUrl: String = "", var outsideJumpServerUrl: String = "")
    @JvmStatic fun getInnerBuyFunction(): FunctionInnerBuy? = FunctionInnerBuy.UNPAID

    /** Waits for WeChat's answer to the last sign-in request; the app's `wxapi.WXEntryActivity` hands it over. */
    @JvmStatic var wechatAuthCallback: WxLoginCallback? = null

    @JvmStatic
    fun startWechatAuth(context: Context, callback: WxLoginCallback) {
        // Without WeChat installed, the callback gets a null result at once and nothing is stored.
        if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mm")) return callback.onLoginResult(null)
        // Stored before sending so the entry activity can find it. A later request replaces a
        // callback that is still waiting.
        wechatAuthCallback = callback
        WXAPIFactory.createWXAPI(context, null).sendReq(SendAuth.Req().apply { scope = "snsapi_userinfo" })
    }

    @JvmStatic
    fun startAlipayAuth(activity: Activity, callback: AliLoginCallback) {
        val result = AuthTask(activity).authV2("", true)
        val status = result["resultStatus"]
        // Only status 9000 counts as success. The result is parsed as a query string after a
        // question mark is prefixed, so "user_id=42&x=1" yields user id 42. Any other status,
        // including null, goes to onError.
        if (status == "9000") callback.onSuccess(AliLoginResult(Uri.parse("?" + result["result"]).getQueryParameter("user_id")))
        else callback.onError(status)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { current = WeakReference(activity) }
    override fun onActivityResumed(activity: Activity) { current = WeakReference(activity) }
    /**
     * The identity check keeps a newer current activity when an older one is destroyed.
     */
    override fun onActivityDestroyed(activity: Activity) { if (current?.get() === activity) current = null }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
