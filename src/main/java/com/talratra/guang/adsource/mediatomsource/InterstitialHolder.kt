/*
 * start takes the position's config, or a default one, and walks its items through next, loading
 * one source at a time. bridge hears that loader: on failure it moves on, and on success it caches
 * the ad for a preload round or attaches it for showing. A non-null items iterator marks a running
 * round.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.talratra.guang.adcore.ad.data.PositionConfigBean.PositionConfigItem
import com.talratra.guang.adcore.ad.loader.AdLoader
import com.talratra.guang.adcore.global.AdSourceType

/**
 * The ad of one position: takes a cached ad or loads through the position's sources in their configured order,
 * shows it in the container (or over the activity) and reports to [adListener].
 */
class InterstitialHolder @JvmOverloads constructor(
    private val context: Context,
    private val request: AdRequest,
    val adContainer: AdContainer? = null,
    var adListener: AdListener? = null,
) {
    /**
     * Set on each attach from the attached loader; onStimulateSuccess raises its reward flag.
     */
    var adFailure: AdFailure? = null
        private set
    private var loader: AdLoader? = null
    /**
     * Non-null only while a round walks the configured sources.
     */
    private var items: Iterator<PositionConfigItem>? = null
    /**
     * True in preload rounds: the loaded ad goes to the cache and roundFinished stays silent.
     */
    private var toCache = false
    private var pendingShow: Activity? = null
    private var bidding: CacheBiddingInfo? = null
    private var lastError: String? = null
    private val virtualId: String? get() = AdPreLoader.getInstance().getVirtualPosId(positionId)

    val adSource get() = loader?.source
    val positionId get() = request.positionId
    val loadParams get() = request
    val adType get() = loader?.adType ?: -1
    /**
     * Cache group key: the virtual position id when the preloader has one, else the position id.
     */
    val groupId get() = virtualId ?: positionId
    val isVirtualPosition get() = virtualId != null
    fun isReady() = loader?.isReady() == true

    fun load() {
        // A running round or a ready ad makes this call do nothing.
        if (items != null || isReady()) return
        val cached = AdCachePool.take(positionId, groupId)
        if (cached != null) attach(cached) else start(false)
    }

    /**
     * The four plain variants behave alike: when the group is already cached they only report
     * onAdLoaded.
     */
    fun preLoad() = preload(false)
    fun preLoadVirtual() = preload(false)
    fun preLoadByPosition() = preload(false)
    fun preLoadByVirtualPosition() = preload(false)
    fun forcePreLoad() = preload(true)
    fun forcePreLoadVirtual() = preload(true)

    /** Loads a fresh ad and keeps whichever of it and the cached one pays more; the other stays cached. */
    fun loadWithCacheBidding(info: CacheBiddingInfo) {
        bidding = info
        // A running round is not restarted; its loaded ad is compared unless that round fills the
        // cache.
        if (items == null) start(false)
    }

    @JvmOverloads
    fun show(activity: Activity?, container: AdContainer? = null) {
        activity ?: return
        val loader = loader
        // Clearing toCache also makes a running preload round attach its ad, so the waiting
        // activity gets it.
        if (loader == null || !loader.isReady()) {
            pendingShow = activity
            toCache = false
            load()
            return
        }
        if (container != null) loader.container = container
        loader.show(activity)
    }

    fun showWithDelay(activity: Activity, delay: Long) {
        // A zero or negative delay shows at once; otherwise the show is posted to the main looper.
        if (delay > 0) Handler(Looper.getMainLooper()).postDelayed({ show(activity) }, delay) else show(activity)
    }

    fun destroy() {
        loader?.destroy()
        loader = null
        items = null
        pendingShow = null
    }

    private fun preload(force: Boolean) {
        if (!force && AdCachePool.getGroupCache().hasCache(groupId)) adListener?.onAdLoaded()
        else if (items == null) start(true)
    }

    private fun start(cache: Boolean) {
        toCache = cache
        // Kept unless a source fails, so a config whose items yield no loader reports NO_SOURCE
        // followed by the position id.
        lastError = NO_SOURCE + positionId
        val config = PositionConfigCache.getConfig(positionId)
            ?: PositionConfigCache.defaultConfig(positionId, adContainer?.containerView != null)
        items = config.items.iterator()
        next()
    }

    private fun next() {
        val items = items ?: return
        while (items.hasNext()) {
            // Items that yield no loader are skipped silently.
            val loader = AdManager2.createLoader(context, items.next(), bridge, adContainer, request.sessionId) ?: continue
            loader.loaderParams = request
            loader.groupId = groupId
            this.loader = loader
            // Only one source loads at a time; the loop resumes when bridge.onAdFailed calls next.
            loader.load()
            return
        }
        this.items = null
        loader = null
        adListener?.onAdFailed(lastError)
        roundFinished()
    }

    private fun attach(loader: AdLoader) {
        loader.adListener = bridge
        this.loader = loader
        adFailure = AdFailure(
            loader.getAdSourceType() ?: AdSourceType.of(loader.adType), loader.source.sourceType, loader.positionId,
            loader.ecpm, loader.loaderParams.sessionId,
        )
        adListener?.onAdLoaded()
        pendingShow?.let {
            // Cleared before show, which records it again if the ad is still not ready.
            pendingShow = null
            show(it)
        }
    }

    private val bridge = object : AdLoadListener {
        override fun onAdLoaded() {
            val loaded = loader ?: return
            items = null
            loaded.isLoaded = true
            if (toCache) {
                loader = null
                AdCachePool.put(loaded)
                adListener?.onAdLoaded()
                return
            }
            val cached = bidding?.let { AdCachePool.getPositionCache().findCachedLoader(-1, it.positionId, null, false) }
            bidding = null
            // The cached ad wins only when it pays strictly more and its removal succeeds. For
            // example, a cached 12.0 against a fresh 10.0 attaches the cached ad and caches the
            // fresh one, while equal prices keep the fresh one.
            if (cached != null && cached.ecpm > loaded.ecpm && AdCachePool.remove(cached)) {
                AdCachePool.put(loaded)
                attach(cached)
            } else {
                attach(loaded)
            }
        }

        override fun onAdFailed(msg: String?) {
            lastError = msg
            loader?.destroy()
            next()
        }

        override fun onAdShowed() {
            adListener?.onAdShown()
            adListener?.onAdExposed()
        }

        override fun onAdShowFailed(error: ErrorDetail?) {
            adListener?.onAdShowFailed(error)
            adListener?.onAdError(error)
        }

        override fun onAdClicked() {
            adListener?.onAdClicked()
        }

        override fun onVideoFinish() {
            adListener?.onAdPlayEnd()
        }

        override fun onStimulateSuccess() {
            adFailure?.isRewarded = true
            adListener?.onAdReward(AdReward(positionId))
        }

        override fun onAdClosed() {
            // A rewarded video closed without its reward reports onAdRewardFailed before the close
            // callbacks.
            if (adFailure?.sourceType == AdSourceType.REWARD_VIDEO && adFailure?.isRewarded == false) adListener?.onAdRewardFailed(null)
            adListener?.onAdClosed()
            adListener?.onAdDismissed()
            roundFinished()
        }
    }

    /** A load or show round of the position is over: the preloader may fill its cache again. */
    private fun roundFinished() {
        // Preload rounds skip this; show rounds reach it on close or after every source has
        // failed.
        if (!toCache) AdPreLoader.getInstance().preLoadGroup(AdLoaderStratifyGroup(this).apply { isRoundFinished = true })
    }

    companion object {
        const val NO_SOURCE = "no ad source for position "

        /** Params of every ad request while they are set (the game container sets its running game's). */
        val globalParams = HashMap<String, String>()

        @JvmStatic
        fun putString(key: String, value: String) = globalParams.put(key, value)

        @JvmStatic
        fun removeParam(key: String) = globalParams.remove(key)

        /**
         * The copy shares context, request and container but starts with no listener and no loaded
         * ad.
         */
        @JvmStatic
        fun copyOf(holder: InterstitialHolder) = InterstitialHolder(holder.context, holder.request, holder.adContainer)
    }
}
