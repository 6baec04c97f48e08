/*
 * Manages several feed ads, keyed by ad id, inside one host ViewGroup. loadAd, showAd and hideAd
 * each launch work on a shared coroutine scope that creates, positions or removes a single ad.
 * createAd adds an invisible FrameLayout placeholder for each id and wraps it in an
 * InterstitialHolder. Its listener sends status codes, ecpm and the measured size to the JS
 * callback through one JSONObject that keeps gathering values. positionAd only acts on ids whose
 * adLoaded flag is true, and failing, closing or hiding an ad drops its holder from adViews.
 * destroy sets a flag that several callbacks check, clears the container and holders, and cancels
 * the scope.
 */
package com.daltatix.yhyyb.game.bussiness.ad.feed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.annotation.MainThread
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.talratra.guang.adcore.global.AdSourceType
import com.talratra.guang.adsource.mediatomsource.AdContainer
import com.talratra.guang.adsource.mediatomsource.AdFailure
import com.talratra.guang.adsource.mediatomsource.AdInfo
import com.talratra.guang.adsource.mediatomsource.AdListener
import com.talratra.guang.adsource.mediatomsource.AdLogger
import com.talratra.guang.adsource.mediatomsource.AdRequest
import com.talratra.guang.adsource.mediatomsource.AppDispatchers
import com.talratra.guang.adsource.mediatomsource.ErrorDetail
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.AdEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * 信息流广告展示内核：按广告 id 管理多条信息流的创建、定位与移除。
 *
 *  - 同时维持多条广告 id 维度的状态（adViews/adLoaded 用 MutableMap）。
 *  - showAd 仅对已加载的广告执行缩放与 animate().x().y() 定位。
 *  - createAd 内部用 [JSONObject] 累积广告状态与尺寸，通过回调推送给前端。
 *  - removeAd 走增量：仅作用于目标广告，其他广告保持展示。
 *
 * 子类需实现 3 个抽象钩子（bind / format / remove），另有 2 个可选钩子（notifyClicked / onBidReady）。
 *
 * 子类构造参数：
 *  - [mContext]：Feed 容器所在 Activity。
 *  - [mAdsContainer]：承载 Feed 视图的容器；destroy() 时会清空容器子项。
 */
abstract class FeedAdDisplaySupport(
    private val mContext: Activity?,
    private val mAdsContainer: ViewGroup?
) {

    /**
     * All three public entry points launch on this scope, and destroy cancels it, so launches made
     * after destroy never run their body.
     */
    private val scope = CoroutineScope(AppDispatchers.scope)

    /**
     * Keyed by ad id. Entries are added by the getOrPut in createAd and removed on failure, close
     * or hide, so a second loadAd for an id that is still present reuses its holder and
     * placeholder view.
     */
    private val adViews: MutableMap<String, InterstitialHolder> = mutableMapOf()

    /**
     * Set to false at the start of every createAd and to true on the first onAdLoaded. positionAd
     * reads it, so an id being reloaded cannot be shown until it loads again.
     */
    private val adLoaded: MutableMap<String, Boolean> = mutableMapOf()

    /**
     * One tips view shared by all ads. It is created lazily in onAdShown, and only while
     * GameBusinessSdk reports online.
     */
    private var tipsView: EcpmTipsView? = null
    private var destroyed = false

    // ---- 子类钩子 ----
    /** 展示时回传广告数据。 */
    @MainThread
    abstract fun bindAdSource(adData: AdFailure)
    /** tipsView 展示的 ecpm 文本。 */
    @MainThread
    abstract fun formatEcpm(adData: AdFailure): String
    /** onAdClosed 后回调子类。 */
    @MainThread
    abstract fun onAdRemoved()
    /** onAdClicked 后回调子类。 */
    @MainThread
    open fun notifyAdClicked(adInfo: AdInfo?) {}
    /** onAdShown 构造出 [AdInfo] 后回传给子类。 */
    @MainThread
    open fun onBidReady(adInfo: AdInfo) {}

    /** 对已加载完成的广告执行 positionAd。 */
    fun showAd(jsonObject: JSONObject) {
        scope.launch { positionAd(jsonObject) }
    }

    /** 按广告 id 增量移除。 */
    fun hideAd(jsonObject: JSONObject) {
        scope.launch { removeAd(jsonObject) }
    }

    /** 启动信息流加载；结果通过 [handler] 异步推送给前端。 */
    fun loadAd(jsonObject: JSONObject, gameAppId: String, gameAppName: String, handler: JsCallback) {
        scope.launch { createAd(jsonObject, gameAppId, gameAppName, handler) }
    }

    /** 释放全部资源。 */
    fun destroy() {
        // Set first so that listener callbacks which check the flag return early during and after
        // teardown.
        destroyed = true
        mAdsContainer?.removeAllViews()
        adViews.values.forEach { it.destroy() }
        adViews.clear()
        scope.cancel()
    }

    // ========== 创建单条 Feed ==========

    /**
     * 创建一条 Feed：构造 [FrameLayout] 占位，[InterstitialHolder] 异步加载后再填充广告内容。
     * create 阶段先把容器以 `position` 为宽度挂到 [mAdsContainer] 上，visibility=INVISIBLE 占位等待。
     */
    private fun createAd(obj: JSONObject, appId: String, name: String, callback: JsCallback) {

        // Without an Activity and a host container nothing is created and the callback is never
        // invoked.
        if (mContext == null || mAdsContainer == null) return

        // Missing keys give "" for the id and slot, and 0 for position, so ads without an id all
        // share the "" entry in both maps.
        val adId = obj.optString(StringDecoder.decode(""))
        val slotId = obj.optString(StringDecoder.decode(""), "")
        val position = obj.optInt(StringDecoder.decode(""))
        // This single object is filled over the life of the load (slot id, then status codes,
        // ecpm, position and size) and sent again on every callback.
        val adsCallbackData = JSONObject()
        adsCallbackData.put(StringDecoder.decode(""), slotId)

        AdLogger.log(StringDecoder.decode("") + adId)
        adLoaded[adId] = false

        // The three-int form of addView treats position as the width in pixels and WRAP_CONTENT as
        // the height. The view stays INVISIBLE until positionAd moves it.
        val adHolder = adViews.getOrPut(adId) {
            val adsView = FrameLayout(mContext)
            adsView.visibility = View.INVISIBLE
            mAdsContainer.addView(adsView, position, ViewGroup.LayoutParams.WRAP_CONTENT)
            val adsContainer = AdContainer()
            adsContainer.containerView = adsView
            val params = JSONObject()
            params.put(StringDecoder.decode(""), appId)
            params.put(StringDecoder.decode(""), name)
            adsContainer.extra = params
            adsContainer.isPlaceholder = true
            InterstitialHolder(
                mContext,
                AdRequest(adId),
                adsContainer
            )
        }

        // Replaced on every createAd, so a reused holder reports only to the latest callback.
        adHolder.adListener = object : AdListener {

            // Filled in onAdShown and read in onAdClicked. It stays null if a click arrives before
            // the ad is shown or when the holder has no adFailure.
            private var adInfo: AdInfo? = null

            override fun onAdLoaded() {
                if (destroyed) {
                    return
                }
                AdLogger.log(StringDecoder.decode("") + adId + StringDecoder.decode(""))
                val holder = adViews[adId]
                // Repeated onAdLoaded calls for the same load are ignored after the first.
                if (adLoaded[adId] == true) return

                adLoaded[adId] = true
                try {
                    // Writes status 1, and adds ecpm only when the holder and its adFailure both
                    // exist. The callback below fires even when holder is null.
                    adsCallbackData.put(StringDecoder.decode(""), 1)
                    val adData = holder?.adFailure
                    if (holder != null && adData != null) {
                        adsCallbackData.put(StringDecoder.decode(""), adData.ecpm)
                    }
                } catch (ignore: JSONException) {
                }
                callback.callback(adsCallbackData)

                if (holder == null) return
                val adsView = holder.adContainer?.containerView ?: return
                holder.show(mContext)

                // post moves the size reading to a later main-thread message, after show() has had
                // a chance to attach and lay out content.
                adsView.post { setViewData(adsCallbackData, position, adsView, adId, callback) }
            }

            private fun setViewData(data: JSONObject, position: Int, adsView: ViewGroup, adId: String, callback: JsCallback) {
                try {
                    data.put(StringDecoder.decode(""), 9)
                    data.put(StringDecoder.decode(""), position)

                    var viewHeight = adsView.height
                    var viewWidth = adsView.width

                    // A height of zero or less means there is no measured size yet, so reporting
                    // waits for a global layout callback.
                    if (viewHeight <= 0) {
                        // 尚未完成布局，等布局回调再上报尺寸
                        AdLogger.log(StringDecoder.decode(""))
                        val globalListener = ViewTreeObserver.OnGlobalLayoutListener {
                            postAdData(adsView, data, adId, callback)
                        }

                        // The view's tag holds the active layout listener, so a repeated
                        // setViewData replaces it instead of stacking listeners, and postAdData
                        // can find it to detach it.
                        val oldListener = adsView.tag
                        if (oldListener is ViewTreeObserver.OnGlobalLayoutListener) {
                            adsView.viewTreeObserver.removeOnGlobalLayoutListener(oldListener)
                        }
                        adsView.tag = globalListener

                        adsView.viewTreeObserver.addOnGlobalLayoutListener(globalListener)
                    } else {
                        // The size is already known, so width and height are sent at once together
                        // with code 9 and the position.
                        data.put(StringDecoder.decode(""), viewWidth)
                        data.put(StringDecoder.decode(""), viewHeight)
                        AdLogger.log(StringDecoder.decode("") + adId +
                                StringDecoder.decode("") + viewWidth + StringDecoder.decode("") + viewHeight)
                        callback.callback(data)
                    }

                } catch (ignore: JSONException) {
                }
            }

            // Runs on every global layout. It reports and detaches only once the height exceeds
            // BACKGROUND_COLOR_MAX (10). For example, heights 0 and then 8 are ignored, and a
            // later 250 is reported and the listener is removed. Until then the listener keeps
            // waiting.
            private fun postAdData(adsView: ViewGroup, adData: JSONObject, adId: String, callback: JsCallback) {

                val viewWidth = adsView.width
                val viewHeight = adsView.height

                if (viewHeight > BACKGROUND_COLOR_MAX) {
                    try {
                        adData.put(StringDecoder.decode(""), viewWidth)
                        adData.put(StringDecoder.decode(""), viewHeight)
                        AdLogger.log(StringDecoder.decode("") + adId +
                                StringDecoder.decode("") + viewWidth + StringDecoder.decode("") + viewHeight)
                        callback.callback(adData)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    val globalListener = adsView.tag
                    if (globalListener is ViewTreeObserver.OnGlobalLayoutListener) {
                        adsView.viewTreeObserver.removeOnGlobalLayoutListener(globalListener)
                        adsView.tag = null
                    }
                }
            }

            // Sends status 2, then destroys the holder and drops the id. adLoaded stays false, so
            // positionAd skips the id afterwards.
            override fun onAdFailed(message: String?) {
                if (destroyed) return
                try {
                    adsCallbackData.put(StringDecoder.decode(""), 2)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                callback.callback(adsCallbackData)
                adHolder.destroy()
                adViews.remove(adId)
                AdLogger.log(StringDecoder.decode("") + adId + StringDecoder.decode("") + message)
            }

            // Sends status 4, then builds AdInfo (with an empty source type when adSource is null)
            // and passes the ad data to bindAdSource before onBidReady.
            override fun onAdShown() {
                try {
                    adsCallbackData.put(StringDecoder.decode(""), 4)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                callback.callback(adsCallbackData)
                val adData = adHolder.adFailure
                if (adData != null) {
                    adInfo = AdInfo.create(
                        adData,
                        adId,
                        slotId,
                        adHolder.adSource?.sourceType ?: ""
                    )
                    bindAdSource(adData)
                    adInfo?.let { onBidReady(it) }
                }
                if (GameBusinessSdk.isOnline()) {
                    val tipsData = adHolder.adFailure
                    if (tipsData != null) {
                        if (tipsView == null) {
                            tipsView = EcpmTipsView(mContext)
                        }
                        tipsView?.show(formatEcpm(tipsData))
                    }
                }
                AdLogger.log(StringDecoder.decode("") + adId + StringDecoder.decode(""))
            }

            /** Feed 点击：把展示时构造的 [adInfo] 交给 [notifyAdClicked]。 */
            override fun onAdClicked() {
                AdLogger.log(StringDecoder.decode("") + adId + StringDecoder.decode(""))
                notifyAdClicked(adInfo)
            }

            // Hides the shared tips view when online, removes this ad's view from the host,
            // releases the holder and map entry, and only then calls onAdRemoved.
            override fun onAdClosed() {
                if (GameBusinessSdk.isOnline()) {
                    tipsView?.hide()
                }
                adHolder.adContainer?.containerView?.let { mAdsContainer?.removeView(it) }
                adHolder.destroy()
                adViews.remove(adId)
                onAdRemoved()
                AdLogger.log(StringDecoder.decode("") + adId + StringDecoder.decode(""))
            }

            override fun onAdEvent(event: AdEvent?) { }

            override fun onAdError(error: ErrorDetail?) { }
        }

        // 异步加载，结果由上面的监听回调
        adHolder.load()
    }

    /**
     * 仅对已加载的广告生效：按需缩放后，通过 animate 把容器定位到目标 x/y 并显示。
     */
    private fun positionAd(obj: JSONObject) {
        val adId = obj.optString(StringDecoder.decode(""))

        AdLogger.log(StringDecoder.decode("") + adId)

        val adHolder = adViews[adId]

        if (adHolder != null) {
            // Acts only when a holder exists and has finished loading, and does nothing after
            // destroy.
            if (adLoaded[adId]!!) {
                if (destroyed) return
                val adView = adHolder.adContainer?.containerView
                if (adView != null) {
                    val adData = adHolder.adFailure
                    // Banner-type sources get a white background behind their content.
                    if (AdSourceType.BANNER == adData?.sourceType) {
                        adView.setBackgroundColor(Color.WHITE)
                    }
                    // The target height in pixels. 0 or a missing value skips scaling, as does any
                    // value at or above the current height.
                    val adScale = obj.optInt(StringDecoder.decode(""))

                    var adHeight = adView.height
                    var adWidth = adView.width
                    var adX = obj.optInt(StringDecoder.decode(""))
                    var adY = obj.optInt(StringDecoder.decode(""))
                    val alignBottom = obj.optBoolean(StringDecoder.decode(""))
                    val centerHorizontal = obj.optBoolean(StringDecoder.decode(""))

                    val root = mAdsContainer
                    if (root != null) {
                        // centerHorizontal and alignBottom override the x and y from the JSON and
                        // are computed from the unscaled view size.
                        if (centerHorizontal) {
                            adX = (root.width - adWidth) / 2
                        }

                        if (alignBottom) {
                            adY = root.height - adHeight
                        }
                    }

                    // Scaling uses the view's default centre pivot, so y is shifted to make up for
                    // the shrink. For example, height 300 with adScale 150 gives scale 0.5 and
                    // leaves 75 px empty at the top and at the bottom. alignBottom adds 75 so the
                    // visible bottom sits on the root's edge, and otherwise y moves up 75 so the
                    // visible top stays at the requested y.
                    if (1 <= adScale && adScale < adHeight) {
                        val scale = adScale * 1f / adHeight
                        adView.scaleX = scale
                        adView.scaleY = scale
                        if (alignBottom) {
                            adY += (adHeight - adScale) / 2
                        } else {
                            adY -= (adHeight - adScale) / 2
                        }
                    }

                    // A zero-duration animation places the view at x/y immediately, and the view
                    // is made visible only after it is placed.
                    adView.animate()
                        .setDuration(0)
                        .x(adX.toFloat())
                        .y(adY.toFloat())
                        .start()

                    adView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 按广告 id 释放单条广告并从 [mAdsContainer] 移除，其他广告保持展示。
     */
    private fun removeAd(obj: JSONObject) {
        // Hides the shared tips view whichever ad is removed, and clears the placeholder's
        // children before detaching it. Other ads stay attached.
        if (destroyed) return

        val adId = obj.optString(StringDecoder.decode(""))
        AdLogger.log(StringDecoder.decode("") + adId)
        val adsHolder = adViews[adId]
        if (adsHolder != null) {
            if (GameBusinessSdk.isOnline()) {
                tipsView?.hide()
            }
            val adsView = adsHolder.adContainer?.containerView
            if (adsView != null) {
                adsView.removeAllViews()
                mAdsContainer?.removeView(adsView)
            }
            adsHolder.destroy()
            adViews.remove(adId)
        }
    }

    private companion object {
        /**
         * Used only by postAdData, as the height a view must exceed before its size is reported.
         */
        const val BACKGROUND_COLOR_MAX = 10
    }
}
