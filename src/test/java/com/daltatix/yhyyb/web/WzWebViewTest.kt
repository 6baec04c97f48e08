/*
 * Tests the in-app web screen and its JavaScript bridges on the app side. Covered are URL loading,
 * back to close, timeout and retry, bridge queries, in-app purchase, shop download and install,
 * and WeChat login. `setUp` initialises MMKV, `ActivityTracker` and `Utils` with the application
 * before any screen opens. `open` starts the screen through `WzWebViewActivity.start` and builds
 * it from the intent that start recorded. Results are read from Robolectric shadows of the
 * WebView, package manager and application.
 */
package com.daltatix.yhyyb.web

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.Utils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity
import com.daltatix.yhyyb.home.search.serve
import com.daltatix.yhyyb.home.search.waitFor
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.business.WzWebView
import com.daltatix.yhyyb.wxapi.WXEntryActivity
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.InnerBuyBridge
import com.talratra.guang.adsource.mediatomsource.ShopJsBridge
import com.talratra.guang.adsource.mediatomsource.UnifiedWebView
import com.talratra.guang.adsource.mediatomsource.WebJsBridge
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WzWebViewTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        MMKV.initialize(app)
        ActivityTracker.init(app)
        Utils.init(app)
    }

    /**
     * `start` records its intent on the application shadow. Building from that intent gives the
     * activity exactly the extras `start` put in.
     */
    private fun open(url: String): WzWebViewActivity {
        WzWebViewActivity.start(app, url)
        return Robolectric.buildActivity(WzWebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Unwraps `UnifiedWebView` down to the Android WebView, so the Robolectric WebView shadow can
     * be inspected.
     */
    private fun WzWebViewActivity.page() = findViewById<UnifiedWebView>(R.id.unifiedWebView).getWebView()!!.getView() as WebView

    @Test
    fun pageLoadsItsUrlAndBackClosesIt() {
        val activity = open("https://example.com/wallet")
        assertEquals("https://example.com/wallet", shadowOf(activity.page()).lastLoadedUrl)
        assertFalse(activity.page().settings.allowUniversalAccessFromFileURLs)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRetryAfterATimeoutShowsThePageOnceItLoads() {
        val activity = open("https://example.com/slow")
        // Advances the main-looper clock by 31 seconds, which the test expects to pass the page's
        // load timeout and show the empty view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)
        activity.findViewById<View>(R.id.status_empty_retry).performClick()
        // Calls the clients that the activity installed, simulating a page start and full progress
        // after the retry.
        shadowOf(activity.page()).webViewClient.onPageStarted(activity.page(), "https://example.com/slow", null)
        shadowOf(activity.page()).webChromeClient!!.onProgressChanged(activity.page(), 100)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.webContainer).visibility)
    }

    @Test
    fun bridgeCallsWorkOnTheAppSide() {
        val activity = open("https://example.com/tasks")
        val bridge = WebJsBridge(activity.findViewById<WzWebView>(R.id.wzWebView))
        assertEquals(BarUtils.getStatusBarHeight(), bridge.getStatusBarHeight())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // The bridge reports 1 for the package just registered with the shadow package manager,
        // and 0 for an unknown one.
        assertEquals(1, bridge.checkAppInstalled("com.tencent.mm"))
        assertEquals(0, bridge.checkAppInstalled("com.example.none"))

        bridge.saveImg2Album("no-such-image")
        // Up to 101 rounds of 10 ms, stopping as soon as the page's last loaded URL is empty. That
        // is what the test expects after saving a name that is no image.
        for (i in 0..100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (shadowOf(activity.page()).lastLoadedUrl.isEmpty()) break
            Thread.sleep(10)
        }
        assertEquals("", shadowOf(activity.page()).lastLoadedUrl)

        bridge.launchUrl("https://example.com/detail", false, null, false, false, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(WzWebViewActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun purchaseEndsUnpaid() {
        // Only an activity with no URL is created; the purchase below runs against it.
        Robolectric.buildActivity(WzWebViewActivity::class.java, Intent(app, WzWebViewActivity::class.java)).setup()
        var paid: Boolean? = null
        var code: String? = null
        InnerBuyBridge.startBuy(InnerBuyBridge.PayRequest(commodityID = "vip", commodityNum = 1)) { success, _, c, _ ->
            paid = success
            code = c
        }
        // The callback has already run with a failure and code "-1" by the time `startBuy`
        // returns.
        assertEquals(false, paid)
        assertEquals("-1", code)
    }

    @Test
    fun shopBridgeDownloadsAndInstallsAndOpensTheMoreGamesPage() {
        val activity = open("https://example.com/shop")
        val shop = ShopJsBridge(activity.findViewById<WzWebView>(R.id.wzWebView))
        // Mounted external storage gives the download a place to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // This `serve` call also replaces `UrlBuilder.SERVER_KEY`; its body is the three bytes
        // "apk".
        val server = serve("apk")
        try {
            shop.downloadAndInstall("http://127.0.0.1:${server.address.port}/game.apk")
            // `peekNextStartedActivity` does not consume the intent, so the next line can still
            // take it.
            waitFor { shadowOf(app).peekNextStartedActivity() != null }
        } finally {
            server.stop(0)
        }
        val install = shadowOf(app).nextStartedActivity
        // The installer is started with ACTION_VIEW and the package-archive MIME type.
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)

        shop.go2GoodGameQuickBuck()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(GameListMoreActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun wechatLoginFailsWithoutWechatAndEndsWithWechatsAnswer() {
        var signedIn: Boolean? = null
        // Without WeChat installed, the callback reports failure at once.
        WanUtil.loginWithWechat(app) { success, _, _, _ -> signedIn = success }
        assertEquals(false, signedIn)

        signedIn = null
        // Registers the WeChat package with one signature, so login goes on to wait for WeChat's
        // answer.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(Signature("00")) })
        WanUtil.loginWithWechat(app) { success, _, _, _ -> signedIn = success }
        // No result yet: the callback stays pending until WeChat answers.
        assertNull(signedIn)
        // WeChat answers through the app's callback activity: the user refused
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // A denied-auth response makes the pending callback report failure, and the entry activity
        // finishes.
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_AUTH_DENIED })
        assertEquals(false, signedIn)
        assertTrue(entry.isFinishing)
    }
}
