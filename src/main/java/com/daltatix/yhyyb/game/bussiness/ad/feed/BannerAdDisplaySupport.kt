/*
 * Manages banner-style ads inside one Activity's container view, keyed by ad id, and reports each
 * ad's lifecycle back through a JsCallback as JSON. The public load, show, hide and hide-all entry
 * points only launch their work on a main-dispatcher scope, so the holder and flag maps are
 * touched on the main thread. Loading creates one invisible FrameLayout and InterstitialHolder per
 * id, attaches a listener and starts the load. The listener reports loaded, shown, failed and
 * layout-size events through one shared JSON object. Showing positions and reveals a loaded
 * container, and release tears everything down and cancels the scope.
 */
package com.daltatix.yhyyb.game.bussiness.ad.feed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ScreenUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.talratra.guang.adcore.global.AdSourceType
import com.talratra.guang.adsource.mediatomsource.AdContainer
import com.talratra.guang.adsource.mediatomsource.AdFailure
import com.talratra.guang.adsource.mediatomsource.AdInfo
import com.talratra.guang.adsource.mediatomsource.AdListener
import com.talratra.guang.adsource.mediatomsource.AdLogger
import com.talratra.guang.adsource.mediatomsource.AdRequest
import com.talratra.guang.adsource.mediatomsource.AdReward
import com.talratra.guang.adsource.mediatomsource.ErrorDetail
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Both constructor arguments are nullable; loading returns early without any callback when either
 * is null, and showing skips bottom alignment when the container is null.
 */
abstract class BannerAdDisplaySupport(
    mContext: Activity?,
    mAdsContainer: ViewGroup?,
) {

    private val activity: Activity? = mContext
    private val adsContainer: ViewGroup? = mAdsContainer

    /**
     * Cancelled by release, so launches still waiting to run are dropped and later launches do
     * nothing.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    //管理Banner广告容器的Map
    private val holders = mutableMapOf<String, InterstitialHolder>()
    /**
     * Per id, false while a load is in flight and true once onAdLoaded has reported;
     * showAdInternal requires true, and onAdLoaded uses it to ignore a repeated callback for the
     * same load.
     */
    private val loadingFlags = mutableMapOf<String, Boolean>()
    /**
     * Set only by release; once true, hide, show and the loaded and failed callbacks return early.
     */
    private var hidden = false

    @MainThread
    abstract fun sourceTypeName(adFailure: AdFailure): String

    @MainThread
    abstract fun onAdDisplayed(adFailure: AdFailure)

    @MainThread
    abstract fun onAdDismissed()

    @MainThread
    open fun onAdInfoReady(adInfo: AdInfo) {
    }

    @MainThread
    open fun onAdClicked(adInfo: AdInfo?) {
    }


    /**
     * Views are detached before holders are destroyed, and the scope is cancelled last so no
     * queued work runs against the destroyed holders.
     */
    fun release() {
        hidden = true
        adsContainer?.removeAllViews()
        holders.values.forEach { it.destroy() }
        holders.clear()
        scope.cancel()
    }

    fun hideAd(jsonObject: JSONObject) {
        scope.launch {
            hideInternal(jsonObject)
        }
    }

    fun hideAllAd() {
        scope.launch {
            hideAllInternal()
        }
    }

    fun loadAd(jsonObject: JSONObject, gameAppId: String, gameAppName: String, handler: JsCallback) {
        scope.launch {
            loadAdInternal(jsonObject, gameAppId, gameAppName, handler)
        }
    }

    fun showAd(jsonObject: JSONObject) {
        scope.launch {
            showAdInternal(jsonObject)
        }
    }

    private fun hideInternal(jsonObject: JSONObject) {
        if (hidden) {
            return
        }

        // optString yields an empty string when the key is absent, so removeAd then finds nothing
        // unless a holder was stored under that same id.
        val adId = jsonObject.optString(StringDecoder.decode(""))

        AdLogger.debug(StringDecoder.decode("") + adId)

        removeAd(adId)
    }

    private fun hideAllInternal() {
        if (hidden) {
            return
        }

        // 遍历副本，removeAd 会修改 holders
        holders.keys.toList().forEach {
            // Wraps each id in the same single-key JSON that hideAd receives, so every id goes
            // through the same hidden check and removal.
            val param = JSONObject()
            param.put(StringDecoder.decode(""), it)
            hideInternal(param)
        }
    }

    /**
     * Detaches the ad's view from the shared container, destroys the holder and drops the map
     * entry; an unknown id does nothing. Used by hiding and by the close callback.
     */
    private fun removeAd(adId: String) {

        val holder = holders[adId]
        if (holder != null) {
            holder.adContainer?.containerView?.let {
                it.removeAllViews()
                adsContainer?.removeView(it)
            }
            holder.destroy()
            holders.remove(adId)
        }
    }

    private fun showAdInternal(jsonObject: JSONObject) {
        val adId = jsonObject.optString(StringDecoder.decode(""))

        AdLogger.debug(StringDecoder.decode("") + adId)

        // Showing needs a registered holder whose current load has already reached onAdLoaded.
        val holder = holders[adId] ?: return
        if (!loadingFlags[adId]!!) {
            return
        }

        if (hidden) {
            return
        }

        holder.adContainer?.containerView?.let {
            holder.adFailure?.let { adFailure ->
                if (adFailure.sourceType == AdSourceType.BANNER) {
                    it.setBackgroundColor(Color.WHITE)
                }
            }

            val adsContainerHandle = adsContainer

            val height = it.height
            val width = it.width
            val isBottom = jsonObject.optBoolean(StringDecoder.decode(""))

            // Bottom placement puts the view a small margin above the container's bottom edge,
            // e.g. container 2000 px, view 150 px, margin 6 px gives y = 1844; otherwise the view
            // sits at the top.
            val containerY = if (adsContainerHandle != null && isBottom) {
                val margin = activity?.resources?.getDimensionPixelSize(R.dimen.wan_dp_2) ?: 0
                adsContainerHandle.height - height - margin
            } else {
                0
            }
            // A zero-duration animation sets x and y at once, pinning the view to the container's
            // left edge.
            it.animate().setDuration(0).x(0f).y(containerY.toFloat()).start()
            it.visibility = View.VISIBLE
        }
    }


    private fun loadAdInternal(jsonObject: JSONObject, gameAppId: String, gameAppName: String, handler: JsCallback) {
        val ctx = activity ?: return
        val container = adsContainer ?: return

        val adId = jsonObject.optString(StringDecoder.decode(""))
        val adName = jsonObject.optString(StringDecoder.decode(""), "")
        val type = jsonObject.optInt(StringDecoder.decode(""), 0)

        val width = ScreenUtils.getScreenWidth()
        // Type 1 and 2 pick the taller heights; any other value, including a missing key (optInt
        // default 0), uses the 50 dp dimension. Width is the screen width and is only reported in
        // the layout event.
        val height = when (type) {
            1 -> ctx.resources.getDimensionPixelSize(R.dimen.wan_dp_75)
            2 -> ctx.resources.getDimensionPixelSize(R.dimen.wan_dp_130)
            else -> ctx.resources.getDimensionPixelSize(R.dimen.wan_dp_50)
        }

        // Every callback of this load puts into this one object, so later reports still carry
        // fields put earlier and a key put again is overwritten.
        val jsParam = JSONObject()
        jsParam.put(StringDecoder.decode(""), adName)

        AdLogger.debug(StringDecoder.decode("") + adId)

        var bannerHolder = holders[adId]
        //一个广告位 只容纳一个Banner广告， 不需要重复创建
        loadingFlags[adId] = false
        // Only the first load for an id creates the view and holder; later loads reuse them, so a
        // different type on reload does not change the container height.
        if (bannerHolder == null) {

            val adContainerView = FrameLayout(ctx)
            adContainerView.visibility = View.INVISIBLE
            container.addView(adContainerView, ViewGroup.LayoutParams.MATCH_PARENT, height)

            val displayParam = AdContainer()
            displayParam.setContainerView(adContainerView)

            val clientParam = JSONObject()
            clientParam.put(StringDecoder.decode(""), gameAppId)
            clientParam.put(StringDecoder.decode(""), gameAppName)

            displayParam.setExtra(clientParam)
            displayParam.setPlaceholder(true)

            // Registered before loading so callbacks, show and hide can find it by id.
            bannerHolder = InterstitialHolder(ctx, AdRequest(adId), displayParam)
            holders[adId] = bannerHolder
        }

        val adContainerListener = object : AdListener {

            private var adInfo: AdInfo? = null

            // Reports success once per load, then shows the holder and posts the size measurement
            // so it runs after the view has had a layout pass.
            override fun onAdLoaded() {
                if (hidden) {
                    return
                }
                AdLogger.debug(StringDecoder.decode("") + adId + StringDecoder.decode(""))
                var bannerHolder = holders[adId]
                var hasCallback = loadingFlags.containsKey(adId) && loadingFlags[adId]!!
                if (!hasCallback) {
                    hasCallback = true
                    loadingFlags[adId] = hasCallback
                } else {
                    return
                }

                try {
                    // A JSONException here is swallowed and the callback still fires with whatever
                    // was put.
                    jsParam.put(StringDecoder.decode(""), 1)
                    //回调广告信息
                    bannerHolder?.adFailure?.let {
                        jsParam.put(StringDecoder.decode(""), it.extraInfo)
                    }
                } catch (e: JSONException) {
                }
                handler.callback(jsParam)

                bannerHolder?.adContainer?.let {
                    it.containerView?.let { parentView ->
                        bannerHolder.show(activity)
                        parentView.post {
                            tryLayoutBanner(width, parentView)
                        }
                    }
                }
            }

            override fun onAdReward(rewardInfo: AdReward?) {
            }

            // Not guarded by hidden: a close always removes the ad and notifies the subclass.
            override fun onAdClosed() {
                removeAd(adId)
                onAdDismissed()
                AdLogger.debug(StringDecoder.decode("") + adId + StringDecoder.decode(""))
            }

            // Reports the shown status, then builds an AdInfo when the holder has an adFailure; if
            // it has none, the subclass hooks are skipped and later clicks pass null.
            override fun onAdShown() {
                try {
                    jsParam.put(StringDecoder.decode(""), 4)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                handler.callback(jsParam)

                // This is the holder captured when the listener was built, not a fresh map lookup.
                bannerHolder.adFailure?.let {
                    adInfo = AdInfo.create(it, adId, adName, bannerHolder.adSource?.sourceType ?: "")
                    onAdDisplayed(it)
                    adInfo?.let { info ->
                        onAdInfoReady(info)
                    }
                }

                AdLogger.debug(StringDecoder.decode("") + adId + StringDecoder.decode(""))
            }

            override fun onAdClicked() {
                AdLogger.debug(StringDecoder.decode("") + adId + StringDecoder.decode(""))
                this@BannerAdDisplaySupport.onAdClicked(adInfo)
            }

            override fun onAdError(errorDetail: ErrorDetail?) {
            }

            // Reports failure, then destroys the holder and drops it from the map so the next load
            // for this id builds a new one.
            override fun onAdFailed(msg: String?) {
                if (hidden) {
                    return
                }
                try {
                    jsParam.put(StringDecoder.decode(""), 2)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                handler.callback(jsParam)

                bannerHolder.destroy()
                holders.remove(adId)
                AdLogger.debug(StringDecoder.decode("") + adId + StringDecoder.decode("") + msg)
            }

            // Reports the screen width plus the measured size. If the view has no height yet, it
            // waits for a global layout instead. The view's tag holds the pending listener so an
            // earlier one is removed first and listeners do not pile up.
            private fun tryLayoutBanner(width: Int, parentView: ViewGroup) {
                try {
                    jsParam.put(StringDecoder.decode(""), 9)
                    jsParam.put(StringDecoder.decode(""), width)

                    val height = parentView.height
                    val layoutWidth = parentView.width
                    if (height <= 0) {
                        //等待布局尺寸更新
                        AdLogger.debug(StringDecoder.decode(""))
                        val layoutChangedListener = ViewTreeObserver.OnGlobalLayoutListener {
                            sendLayoutChanged(parentView)
                        }
                        val listener = parentView.getTag()
                        if (listener is ViewTreeObserver.OnGlobalLayoutListener) {
                            parentView.getViewTreeObserver().removeOnGlobalLayoutListener(listener)
                        }

                        parentView.setTag(layoutChangedListener)
                        parentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutChangedListener)
                        return
                    }

                    jsParam.put(StringDecoder.decode(""), layoutWidth)
                    jsParam.put(StringDecoder.decode(""), height)

                    AdLogger.debug(StringDecoder.decode("") + adId + StringDecoder.decode("") + layoutWidth + StringDecoder.decode("") + height)

                    //返回布局尺寸
                    handler.callback(jsParam)
                } catch (e: JSONException) {
                }

            }

            private fun sendLayoutChanged(parentView: ViewGroup) {
                val layoutWidth = parentView.width
                val height = parentView.height

                // Heights of 10 px or less keep the listener waiting, e.g. layout passes of 0 then
                // 150 report only 150. After reporting, the listener and tag are cleared so it
                // fires once.
                if (height > 10) {
                    try {
                        jsParam.put(StringDecoder.decode(""), layoutWidth)
                        jsParam.put(StringDecoder.decode(""), height)
                        AdLogger.debug(StringDecoder.decode("") + adId + StringDecoder.decode("") + layoutWidth + StringDecoder.decode("") + height)

                        handler.callback(jsParam)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    //移除监听器
                    val listener = parentView.getTag()
                    if (listener is ViewTreeObserver.OnGlobalLayoutListener) {
                        parentView.getViewTreeObserver().removeOnGlobalLayoutListener(listener)
                        parentView.setTag(null)
                    }
                }
            }
        }

        // Set before load so no early callback is missed; this replaces any listener left from a
        // previous load of the same id.
        bannerHolder.adListener = adContainerListener
        // 加载广告
        bannerHolder.load()
    }


}
