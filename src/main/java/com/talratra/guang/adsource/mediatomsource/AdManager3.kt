package com.talratra.guang.adsource.mediatomsource

/** The video ad on screen now: its source and since when. */
object AdManager3 {
    var current: AdInfo? = null
        private set

    @JvmStatic
    fun setSourceId(sourceId: String) {
        current = AdInfo(sourceId, System.currentTimeMillis())
    }

    @JvmStatic
    fun reset() {
        current = null
    }

    class AdInfo(val name: String?, val timeMillis: Long)
}
