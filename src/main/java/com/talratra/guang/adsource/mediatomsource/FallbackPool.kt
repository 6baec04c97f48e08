package com.talratra.guang.adsource.mediatomsource

/** Once started, puts a fresh ad into the cache whenever a cached one is taken. */
object FallbackPool {
    private var autoFill = false

    @JvmStatic
    fun getInstance() = this

    fun startAutoFill() {
        autoFill = true
    }

    fun refill(positionId: String) {
        val context = AdManager2.context ?: return
        if (autoFill) InterstitialHolder(context, AdRequest(positionId)).preLoad()
    }
}
