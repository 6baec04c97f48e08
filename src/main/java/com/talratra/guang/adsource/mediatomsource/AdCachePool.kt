/*
 * Holds loaded ad loaders in one copy-on-write list and picks the ready loader with the highest
 * ecpm, by position or by group. take tries the position first and then the group. It removes the
 * chosen loader from the pool and asks FallbackPool to refill that position.
 */
package com.talratra.guang.adsource.mediatomsource

import com.talratra.guang.adcore.ad.loader.AdLoader
import java.util.concurrent.CopyOnWriteArrayList

/** Loaded ads waiting to be shown, found by position or by group (a virtual position shared by several). */
object AdCachePool {
    private val pool = CopyOnWriteArrayList<AdLoader>()

    @JvmStatic
    fun getGroupCache() = GroupCache

    @JvmStatic
    fun getPositionCache() = PositionCache

    fun put(loader: AdLoader) {
        // A pooled loader loses its listener, so events from a cached ad reach no earlier caller.
        loader.adListener = null
        pool.add(loader)
    }

    fun remove(loader: AdLoader) = pool.remove(loader)

    /**
     * Highest ecpm among ready loaders. A negative adType means any type, and the result is 0.0
     * when nothing matches.
     */
    fun maxEcpm(adType: Int = -1) = pool.filter { it.isReady() && (adType < 0 || it.adType == adType) }.maxOfOrNull { it.ecpm } ?: 0.0

    fun take(positionId: String, groupId: String): AdLoader? {
        val loader = PositionCache.findCachedLoader(-1, positionId, null, true)
            ?: GroupCache.getCachedLoader(groupId)?.takeIf { pool.remove(it) }
        if (loader != null) FallbackPool.refill(positionId)
        return loader
    }

    object GroupCache {
        fun hasCache(groupId: String) = getCachedLoader(groupId) != null

        fun getCachedLoader(groupId: String): AdLoader? = pool.filter { it.groupId == groupId && it.isReady() }.maxByOrNull { it.ecpm }
    }

    object PositionCache {
        fun findCachedLoader(adType: Int, positionId: String, params: AdRequest?, take: Boolean): AdLoader? =
            pool.filter { it.positionId == positionId && (adType < 0 || it.adType == adType) && it.isReady() }
                .maxByOrNull { it.ecpm }?.also { if (take) pool.remove(it) }
    }
}
