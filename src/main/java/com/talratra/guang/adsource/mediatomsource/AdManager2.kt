/*
 * Keeps the registered ad sources keyed by source type, in registration order. It initialises them
 * all with the SDK config and sends loader creation to the generator registered for a config
 * item's source type.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import com.talratra.guang.adcore.ad.data.PositionConfigBean.PositionConfigItem
import com.talratra.guang.adcore.ad.loader.AdLoader

/** The ad core: the registered sources in registration order, their init, and loader creation. */
object AdManager2 {
    private val sources = LinkedHashMap<String, Pair<AdSource, AdLoaderGenerator>>()
    var context: Context? = null
        private set

    @JvmStatic
    fun getInstance() = this

    fun register(source: AdSource, generator: AdLoaderGenerator) {
        // A repeated source type replaces the pair but keeps its first position in iteration
        // order.
        sources[source.sourceType] = source to generator
    }

    fun init(context: Context, config: AdSdkConfig) {
        // Only the application context is kept, but each source's init gets the context passed in.
        this.context = context.applicationContext
        sources.values.forEach { it.first.init(context, config) }
    }

    /**
     * True as soon as any single source is ready, not all of them.
     */
    fun isReady() = sources.values.any { it.first.isReady }

    fun sourceTypes() = sources.keys.toList()

    /**
     * Null when no source is registered for the item's type, or when its generator returns null.
     */
    fun createLoader(ctx: Context, item: PositionConfigItem, listener: AdLoadListener, container: AdContainer?, uuid: String): AdLoader? =
        sources[item.sourceType]?.let { (source, generator) -> generator.createLoader(ctx, source, item, listener, container, uuid) }
}
