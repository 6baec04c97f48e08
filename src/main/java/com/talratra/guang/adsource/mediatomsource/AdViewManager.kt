/*
 * Keeps at most one ad holder per view id inside a single attached container. showAd replaces any
 * ad already under that id, adds a full-width frame and wires the holder's listener. Shown and
 * failed statuses become JS strings for the page, and a close removes the ad.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.Locale

/** Feed ads that a page shows in its container, one per view id; each status goes back to the page as JS. */
class AdViewManager(private val activity: Activity) {

    interface StatusCallback {
        fun onStatus(js: String)
    }

    private var container: ViewGroup? = null
    private val ads = mutableMapOf<String, InterstitialHolder>()

    fun attachTo(view: View) {
        // A view that is not a ViewGroup sets the container to null, and later showAd calls then
        // do nothing.
        container = view as? ViewGroup
    }

    fun showAd(activity: Activity, position: String, viewId: String, callback: StatusCallback) {
        // Without attachTo, showAd returns at once and the callback never fires.
        val parent = container ?: return
        // Destroys and detaches any earlier ad under the same id, so a repeated id never leaves
        // two frames behind.
        removeAd(activity, viewId)
        val adView = FrameLayout(activity)
        parent.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The status code is 1 when the ad is shown and -1 when it fails, filled into the template
        // with the view id using the default locale.
        val status = { code: Int -> callback.onStatus(String.format(Locale.getDefault(), StringDecoder.decode(""), viewId, code)) }
        val holder = InterstitialHolder(activity, AdRequest(position), AdContainer().apply { containerView = adView })
        holder.adListener = object : AdListener {
            override fun onAdShown() = status(1)
            override fun onAdFailed(msg: String?) = status(-1)
            override fun onAdClosed() = removeAd(activity, viewId)
        }
        // Stored before show, so a close that arrives during show can still find and remove this
        // holder.
        ads[viewId] = holder
        holder.show(activity)
    }

    fun removeAd(context: Context, viewId: String) {
        val holder = ads.remove(viewId) ?: return
        holder.destroy()
        // Detaches the frame that showAd added for this id.
        container?.removeView(holder.adContainer?.containerView)
    }
}
