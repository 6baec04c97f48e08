package com.talratra.guang.adsource.mediatomsource

/** Fills the cache for the configured positions with the highest prices first, up to the given number of loads. */
object HighPricePool {
    @JvmStatic
    fun getInstance() = this

    fun startFill(maxConcurrentLoads: Int) {
        val context = AdManager2.context ?: return
        PositionConfigCache.positions().filterNot { AdCachePool.getGroupCache().hasCache(it) }
            .sortedByDescending { id -> PositionConfigCache.getConfig(id)?.items?.maxOfOrNull { it.ecpm } ?: 0.0 }
            .take(maxConcurrentLoads)
            .forEach { InterstitialHolder(context, AdRequest(it)).preLoad() }
    }
}
