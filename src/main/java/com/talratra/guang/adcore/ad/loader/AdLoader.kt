/*
 * Base for one source's loader for one position. It keeps the state that the cache pool and
 * holders read: price, load time, group, listener and readiness. Subclasses supply loading,
 * showing and the source type. isReady falls back to the loaded flag, and destroy does nothing
 * unless overridden.
 */
package com.talratra.guang.adcore.ad.loader

import android.app.Activity
import com.talratra.guang.adcore.ad.data.PositionConfigBean.PositionConfigItem
import com.talratra.guang.adcore.global.AdSourceType
import com.talratra.guang.adsource.mediatomsource.AdContainer
import com.talratra.guang.adsource.mediatomsource.AdLoadListener
import com.talratra.guang.adsource.mediatomsource.AdRequest
import com.talratra.guang.adsource.mediatomsource.AdSource

/** One source's ad for one position: loads, shows, and sits in the cache pool between the two. */
abstract class AdLoader(val source: AdSource, @JvmField protected val configItem: PositionConfigItem) {
    var ecpm = configItem.ecpm
    var loadTime = 0L
    var isSharedCache = false
    var groupId = ""
    @JvmField var adListener: AdLoadListener? = null
    var isLoaded = false
    var container: AdContainer? = null
    lateinit var loaderParams: AdRequest
    /**
     * Valid only after loaderParams is assigned; reading it earlier throws, because that property
     * is lateinit.
     */
    val positionId get() = loaderParams.positionId
    val adType get() = configItem.adType

    abstract fun load()
    abstract fun show(activity: Activity)
    open fun isReady() = isLoaded
    abstract fun getAdSourceType(): AdSourceType?
    open fun destroy() {}
}
