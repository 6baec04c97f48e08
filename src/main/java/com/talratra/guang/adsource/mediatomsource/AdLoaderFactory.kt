/*
 * Builds a loader for one configured position item, taking the ad type from the item's integer
 * code. The loader creates a fresh YdAd on each load, asks for reward mode only for reward video,
 * and forwards the SDK's callbacks to its listener. Showing runs through executeShowAd and uses
 * the container's inline view when one is set.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Activity
import android.content.Context
import com.fl.saas.ydsdk.YdAd
import com.talratra.guang.adcore.ad.data.PositionConfigBean.PositionConfigItem
import com.talratra.guang.adcore.ad.loader.AdLoader
import com.talratra.guang.adcore.global.AdSourceType

/** Mediatom's loaders: one per configured ad type, on the SDK's ad. */
object AdLoaderFactory {
    @JvmStatic
    fun create(
        ctx: Context, source: AdSource, item: PositionConfigItem,
        listener: AdLoadListener?, container: AdContainer?, scenesType: String,
    ): AdLoader? {
        // An unknown code such as 7 returns null, so callers must handle a missing loader.
        val type = AdSourceType.of(item.adType) ?: return null
        return object : BaseAdLoader(ctx, source, item, listener, container, scenesType) {
            private var ad: YdAd? = null

            override fun loadAfterInit() {
                val ad = YdAd(placementId, type == AdSourceType.REWARD_VIDEO)
                this.ad = ad
                ad.load(object : YdAd.Listener {
                    override fun onLoaded() { adListener?.onAdLoaded() }

                    override fun onFailed(code: Int, msg: String) {
                        markLoadFailed()
                        reportLoadFailed("$code-$msg")
                    }

                    override fun onShow() { adListener?.onAdShowed() }
                    override fun onClick() { adListener?.onAdClicked() }

                    override fun onReward() {
                        // A reward is reported as two events, video finish and then reward
                        // success, in that order.
                        adListener?.onVideoFinish()
                        adListener?.onStimulateSuccess()
                    }

                    override fun onClose() { adListener?.onAdClosed() }
                })
            }

            override fun doShow(activity: Activity) = executeShowAd {
                val ad = ad
                val ready = ad != null && ad.isReady
                if (ad == null) notifyAdMissing() else if (ready) ad.show(activity, container?.containerView)
                // False only when an ad exists but is not ready; a missing ad has already been
                // reported through notifyAdMissing.
                ad == null || ready
            }

            override fun getAdObject() = ad
            override fun supportsReadyCheck() = true
            override fun getAdSourceType() = type

            override fun destroy() {
                ad?.destroy()
                // Clearing the reference makes a later show report the ad as missing.
                ad = null
            }
        }
    }
}
