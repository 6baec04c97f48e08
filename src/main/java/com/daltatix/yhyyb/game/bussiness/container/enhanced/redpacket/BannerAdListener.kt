/*
 * Logs each ad event for an interstitial holder that uses a dialog's container to KeyValueStore.
 * On close it empties and hides that container. On load it shows the interstitial on the given
 * activity, and reveals the container only when the holder reports ready.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.SimpleAdListener
import com.talratra.guang.adsource.mediatomsource.StringDecoder

internal class BannerAdListener(
    private val interstitial: InterstitialHolder,

    private val activity: Activity,

    private val container: LinearLayout
) : SimpleAdListener() {
    override fun onAdShown() {
        super.onAdShown()
        KeyValueStore.record(StringDecoder.decode(""))
    }

    // 广告关闭
    override fun onAdClosed() {
        super.onAdClosed()
        KeyValueStore.record(StringDecoder.decode(""))
        container.removeAllViews()
        container.visibility = View.GONE
    }

    // 广告加载失败
    override fun onAdFailed(errMsg: String?) {
        super.onAdFailed(errMsg)
        // A null error message adds nothing, so a failure without a message is still recorded.
        KeyValueStore.record(StringDecoder.decode("") + (errMsg ?: ""))
    }

    // 广告加载成功
    override fun onAdLoaded() {
        super.onAdLoaded()
        KeyValueStore.record(StringDecoder.decode(""))

        if (interstitial.isReady()) {
            interstitial.show(activity)
            container.visibility = View.VISIBLE
        }
    }

}
