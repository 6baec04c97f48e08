/*
 * Caches one ad instance per key and keeps its pending state, readiness, price, listener and
 * waiting load callback in parallel maps under that key. load does one of three things: it merges
 * into a pending request, answers at once from a ready cached ad, or builds a new instance. A new
 * instance's event listener updates the maps and forwards each event to whatever listener is
 * registered for the key when the event arrives. A key's loadedFlags entry is true only while a
 * load is pending, and its displayedFlags entry is true from a successful load until a dismissal
 * or reset.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Activity
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder as AdInstance
import org.json.JSONObject

class AdCacheManager {
    private val tag = AdCacheManager::class.java.simpleName
    private val ads: MutableMap<String, AdInstance> = mutableMapOf()
    private val loadedFlags: MutableMap<String, Boolean> = mutableMapOf()
    private val displayedFlags: MutableMap<String, Boolean> = mutableMapOf()
    /**
     * Last price reported for each key, used to answer load callers when a ready ad is already
     * cached.
     */
    private val prices: MutableMap<String, Int> = mutableMapOf()
    private val listeners: MutableMap<String, AdListener> = mutableMapOf()
    private val loadCallbacks: MutableMap<String, LoadCallback> = mutableMapOf()

    fun putListener(
        adKey: String,
        adListener: AdListener,
    ) {
        listeners[adKey] = adListener
    }

    /**
     * Destroys each held instance before clearing the maps; prices are left in place, and load
     * removes a key's price when it finds no ready ad.
     */
    fun releaseAll() {
        ads.values.forEach {
            it.destroy()
        }
        ads.clear()
        loadedFlags.clear()
        displayedFlags.clear()
        listeners.clear()
        loadCallbacks.clear()
    }

    fun getAd(adKey: String): AdInstance? {
        return ads[adKey]
    }

    /**
     * True only when the instance reports ready and its last load succeeded without a later
     * dismissal or reset; as a side effect, an instance that is not ready is dropped from ads and
     * displayedFlags.
     */
    fun isShowable(adKey: String): Boolean{
        if (ads[adKey]?.isReady() == true) {
            return displayedFlags[adKey] == true
        } else {
            displayedFlags.remove(adKey)
            ads.remove(adKey)
            return false
        }
    }

    fun isLoaded(adKey: String): Boolean {
        return loadedFlags.containsKey(adKey) && loadedFlags[adKey] == true
    }

    fun load(adKey: String, activity: Activity, mediaId: String, placementId: String, loadCallback: LoadCallback? = null) {
        // A load for this key is still pending: its result goes to this callback too
        if (isLoaded(adKey)) {
            val pending = loadCallbacks[adKey]
            // With callback A already waiting and B passed in, the map holds a wrapper that calls
            // A, then B, with the same result; a null callback leaves the pending one unchanged.
            if (loadCallback != null) loadCallbacks[adKey] = LoadCallback { pending?.onResult(it); loadCallback.onResult(it) }
            return
        }
        // The stored price may be null if none was recorded for the key.
        if (isShowable(adKey)) {
            listeners[adKey]?.onAdLoaded()
            val price = prices[adKey]
            loadCallback?.onResult(price)
            return
        } else {
            // Clears stale readiness and price before a fresh load.
            displayedFlags.remove(adKey)
            prices.remove(adKey)
        }
        if (loadCallback!=null) {
            // Replaces, rather than chains, any callback still stored for the key.
            loadCallbacks.put(adKey, loadCallback)
        }
        val adContainer = AdContainer().apply {
            setExtra(JSONObject().apply {
                put(StringDecoder.decode(""), mediaId)
                put(StringDecoder.decode(""), placementId)
            })
            setPreload(true)
        }
        val adInstance = AdInstance(activity, AdRequest(adKey), adContainer, object : AdListener {
            override fun onAdLoaded() {
                KeyValueStore.log(tag, "$adKey${StringDecoder.decode("")}")
                // Load finished: the key is no longer pending and is now ready.
                loadedFlags[adKey] = false
                displayedFlags[adKey] = true
                listeners[adKey]?.onAdLoaded()
                // Price is the cached instance's ecpm converted with toInt, or 0 when any link in
                // the chain is null; the callback receives it before being removed.
                var price = getAd(adKey)?.adFailure?.ecpm?.toInt() ?: 0
                prices[adKey] = price
                loadCallbacks[adKey]?.onResult(price)
                loadCallbacks.remove(adKey)
            }

            override fun onSkippedVideo() {
                KeyValueStore.log(tag, "$adKey${StringDecoder.decode("")}")
                listeners[adKey]?.onSkippedVideo()
            }

            override fun onAdExposed() {
                KeyValueStore.log(tag, "$adKey${StringDecoder.decode("")}")
                listeners[adKey]?.onAdExposed()
            }

            override fun onAdClicked() {
                KeyValueStore.log(tag, "$adKey${StringDecoder.decode("")}")
                listeners[adKey]?.onAdClicked()
            }

            override fun onAdFailed(msg: String?) {
                KeyValueStore.log(tag, "$adKey${StringDecoder.decode("")}")
                // Failure clears both flags and answers the waiting callback with null; the
                // instance stays in ads until isShowable drops it.
                loadedFlags[adKey] = false
                displayedFlags[adKey] = false
                listeners[adKey]?.onAdFailed(msg)
                loadCallbacks[adKey]?.onResult(null)
                loadCallbacks.remove(adKey)
            }

            override fun onAdDismissed() {
                KeyValueStore.log(tag, "$adKey${StringDecoder.decode("")}")
                // Ending readiness here makes the next load fetch a fresh ad.
                displayedFlags[adKey] = false
                listeners[adKey]?.onAdDismissed()
            }

            override fun onAdReset() {
                KeyValueStore.log(tag, "$adKey${StringDecoder.decode("")}")
                loadedFlags[adKey] = false
                displayedFlags[adKey] = false
                listeners[adKey]?.onAdReset()
            }

            override fun onAdError(adError: ErrorDetail?) {

            }

            override fun onAdPlayEnd() {
                KeyValueStore.log(tag, "$adKey${StringDecoder.decode("")}")
                listeners[adKey]?.onAdPlayEnd()
            }

            override fun onAdReward(rewardItem: AdReward?) {

            }

            override fun onAdShown() {
                KeyValueStore.log(tag, "$adKey${StringDecoder.decode("")}")
                listeners[adKey]?.onAdShown()
            }

            override fun onAdClosed() {
                KeyValueStore.log(tag, "$adKey${StringDecoder.decode("")}")
                listeners[adKey]?.onAdClosed()
            }

        })
        // The instance and pending flag are stored before load() runs, so a result delivered
        // during load() finds them, and its flag updates are not overwritten afterwards.
        ads[adKey] = adInstance
        loadedFlags[adKey] = true

        adInstance.load()
        KeyValueStore.log(tag,"${StringDecoder.decode("")}$adKey")
    }

    fun removeListener(adKey: String) {
        listeners.remove(adKey)
    }
}
