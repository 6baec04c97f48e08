/*
 * Shows an ad in a FrameLayout when it finishes loading, and clears and hides that container when
 * it closes. Every lifecycle event also writes a line to the shared key-value store log, and
 * failures add the reported message.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.app.Activity
import android.widget.FrameLayout
import com.talratra.guang.adsource.mediatomsource.SimpleAdListener
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class BannerAdListener(private val holder: InterstitialHolder, private val activity: Activity, private val container: FrameLayout): SimpleAdListener() {

    override fun onAdLoaded() {
        super.onAdLoaded()
        KeyValueStore.instance.log(StringDecoder.decode(""))
        // The ad is shown only if the holder reports it is ready; otherwise the container keeps
        // its current visibility.
        if (holder.isReady()) {
            holder.show(activity)
            container.visibility = FrameLayout.VISIBLE
        }
    }

    override fun onAdClosed() {
        super.onAdClosed()
        KeyValueStore.instance.log(StringDecoder.decode(""))
        container.removeAllViews()
        container.visibility = FrameLayout.GONE
    }

    override fun onAdFailed(msg: String?) {
        super.onAdFailed(msg)
        KeyValueStore.instance.log(StringDecoder.decode("") + msg.orEmpty())
    }

    override fun onAdExposed() {
        super.onAdExposed()
        KeyValueStore.instance.log(StringDecoder.decode(""))
    }
}
