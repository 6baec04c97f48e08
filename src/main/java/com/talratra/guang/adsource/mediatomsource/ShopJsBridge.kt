/*
 * Exposes callback methods to page JavaScript and runs each of them on the main thread through
 * ThreadUtils. Every bridge method forwards its arguments unchanged to the BridgeCallback method
 * of the same name. When a call arrives off the main thread, the JavaScript call returns before
 * the work is done, so nothing is returned to the page.
 */
package com.talratra.guang.adsource.mediatomsource

import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity

/** The page's ads, purchases, redeem codes and VIP calls; UI work goes to the main thread. */
class ShopJsBridge(private val callback: BridgeCallback) {

    /**
     * Implemented by the host screen; only go2GoodGameQuickBuck has a default body.
     */
    interface BridgeCallback {
        fun downloadAndInstall(downloadArg: String)
        fun go2GoodGameQuickBuck() {
            // No top activity means no navigation.
            val topActivity = ActivityUtils.getTopActivity() ?: return
            // Skipped when the list screen is already on top, so repeated calls from that screen
            // open no further copies.
            if (topActivity !is GameListMoreActivity) GameListMoreActivity.start(topActivity, 10, "", "")
        }
        fun onDisplayFeedAd(position: String, viewId: String)
        fun onCloseFeedAd(viewId: String)
        fun onDisplayInsertAd(position: String, showTag: String)
        fun onDisplayVideoAd(position: String, showTag: String)
        fun onNewDisplayVideoAd(position: String, showTag: String)
        fun payOrderWithCommodity(payArg: String)
        fun redeemCodeDialog(qqDeeplink: String)
        fun setTakeOverBackPressed(enable: Boolean)
        fun showWelfareCenterRewardDialog(coin: String)
        fun updateRedPacketAmount(amount: Double)
        fun useAdCard4Vip(id: Long)
        fun vipInfo()
    }

    /**
     * WebView calls bridge methods on its own background thread, so every forward goes through
     * here to reach the main thread.
     */
    private fun ui(block: BridgeCallback.() -> Unit) = ThreadUtils.runOnUiThread { callback.block() }

    @JavascriptInterface
    fun downloadAndInstall(downloadArg: String) = ui { downloadAndInstall(downloadArg) }

    @JavascriptInterface
    fun go2GoodGameQuickBuck() = ui { go2GoodGameQuickBuck() }

    @JavascriptInterface
    fun onDisplayFeedAd(position: String, viewId: String) = ui { onDisplayFeedAd(position, viewId) }

    @JavascriptInterface
    fun onCloseFeedAd(viewId: String) = ui { onCloseFeedAd(viewId) }

    @JavascriptInterface
    fun onDisplayInsertAd(position: String, showTag: String) = ui { onDisplayInsertAd(position, showTag) }

    @JavascriptInterface
    fun onDisplayVideoAd(position: String, showTag: String) = ui { onDisplayVideoAd(position, showTag) }

    @JavascriptInterface
    fun onNewDisplayVideoAd(position: String, showTag: String) = ui { onNewDisplayVideoAd(position, showTag) }

    @JavascriptInterface
    fun payOrderWithCommodity(payArg: String) = ui { payOrderWithCommodity(payArg) }

    @JavascriptInterface
    fun redeemCodeDialog(qqDeeplink: String) = ui { redeemCodeDialog(qqDeeplink) }

    @JavascriptInterface
    fun setTakeOverBackPressed(enable: Boolean) = ui { setTakeOverBackPressed(enable) }

    @JavascriptInterface
    fun showWelfareCenterRewardDialog(coin: String) = ui { showWelfareCenterRewardDialog(coin) }

    /**
     * The amount arrives as a JavaScript number converted to a Double.
     */
    @JavascriptInterface
    fun updateRedPacketAmount(amount: Double) = ui { updateRedPacketAmount(amount) }

    @JavascriptInterface
    fun useAdCard4Vip(id: Long) = ui { useAdCard4Vip(id) }

    @JavascriptInterface
    fun vipInfo() = ui { vipInfo() }
}
