package com.talratra.guang.adsource.mediatomsource

import android.app.Activity
import org.json.JSONObject
import java.util.Locale

/** Reward videos that a page asks for; whether it was rewarded goes back to the page as JS. */
object VideoAdManager {

    interface VideoAdCallback {
        fun onResult(js: String)
        fun getExtraData(): JSONObject?
    }

    fun showVideoAd(activity: Activity, position: String, showTag: String, callback: VideoAdCallback) {
        val result = { code: Int -> callback.onResult(String.format(Locale.getDefault(), StringDecoder.decode(""), showTag, position, code)) }
        val holder = InterstitialHolder(activity, AdRequest(position), AdContainer().apply { extra = callback.getExtraData() })
        holder.adListener = object : AdListener {
            private var rewarded = false
            override fun onAdReward(reward: AdReward?) {
                rewarded = true
            }

            override fun onAdFailed(msg: String?) = result(-1)
            override fun onAdClosed() = result(if (rewarded) 1 else 0)
        }
        holder.show(activity)
    }
}
