/*
 * Gives each network loader a shared lifecycle. load records the time, then either runs the
 * subclass's loadAfterInit or, when the source isn't initialised, clears the loaded flag and
 * reports the failure. show clears the loaded flag before the subclass's doShow. The failure
 * helpers log under a per-loader tag and forward load and show failures to the listener in the
 * base's adListener field.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Activity
import android.content.Context
import android.util.Log
import com.talratra.guang.adcore.ad.data.PositionConfigBean.PositionConfigItem
import com.talratra.guang.adcore.ad.loader.AdLoader
import java.util.function.BooleanSupplier

/** A loader on an ad network's SDK: loads once its source is initialised and reports back through [adListener]. */
abstract class BaseAdLoader(
    @JvmField protected val context: Context,
    source: AdSource,
    configItem: PositionConfigItem,
    adLoadListener: AdLoadListener?,
    adContainer: AdContainer?,
    uuid: String,
) : AdLoader(source, configItem) {
    @JvmField protected val placementId: String = configItem.placementId
    /**
     * Null until a subclass sets it; any non-empty value makes isBiddingMode true.
     */
    @JvmField protected var bidToken: String? = null
    /**
     * For example, source type "x" and uuid "42" give the tag ygsdk_AD_LOAD_x_42, which separates
     * the logs of concurrent loaders.
     */
    @JvmField protected val logTag = "ygsdk_AD_LOAD_" + source.sourceType + "_" + uuid

    /**
     * Copies the constructor's listener and container into the base fields that the report and
     * notify helpers read.
     */
    init {
        adListener = adLoadListener
        container = adContainer
    }

    abstract fun loadAfterInit()

    abstract fun doShow(activity: Activity)

    @Throws(Throwable::class)
    abstract fun getAdObject(): Any?

    open fun supportsReadyCheck() = false

    override fun load() {
        // Stamped before the init check, so a load that fails at once still has a load time.
        loadTime = System.currentTimeMillis()
        if (source.isReady) {
            loadAfterInit()
        } else {
            // Without a ready source, the subclass's loadAfterInit is never called; the listener
            // only hears onAdFailed.
            markLoadFailed()
            reportLoadFailed(source.sourceType + " not initialised")
        }
    }

    override fun show(activity: Activity) {
        // Cleared before the subclass shows, so the loader no longer counts as loaded once show
        // has been asked.
        isLoaded = false
        doShow(activity)
    }

    /** Runs the SDK's show; an SDK that can tell it wasn't ready gets a show failure. */
    fun executeShowAd(show: BooleanSupplier) {
        // The supplier always runs. Its false result becomes a show failure only when a subclass
        // overrides supportsReadyCheck to return true.
        if (!show.asBoolean && supportsReadyCheck()) notifyShowFailed(-1, "ad not ready")
    }

    fun getUserId(): String = AppPrefsStore.getInstance().getUserId()

    fun isBiddingMode() = !bidToken.isNullOrEmpty()

    fun markLoadFailed() {
        isLoaded = false
    }

    fun reportLoadFailed(error: String?) {
        Log.w(logTag, "load failed: $error")
        adListener?.onAdFailed(error)
    }

    /**
     * Only logs; notifyShowFailed is what tells the listener.
     */
    fun reportShowFailed(error: String?) {
        Log.w(logTag, "show failed: $error")
    }

    fun notifyShowFailed(code: Int, message: String?) {
        adListener?.onAdShowFailed(ErrorDetail(code, message))
    }

    /**
     * Reported as code -1 with a fixed message through the same path as other show failures.
     */
    fun notifyAdMissing() = notifyShowFailed(-1, "ad missing")
}
