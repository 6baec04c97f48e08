package com.talratra.guang.adsource.mediatomsource

import android.os.SystemClock

/** Times one ad request, from asking to the ad on screen or its failure. */
object AdReporter {
    private var startTime = 0L

    @JvmStatic
    fun start() {
        startTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun finish() {
        if (startTime > 0) Logger.info("AdReporter", "ad request took " + (SystemClock.elapsedRealtime() - startTime) + " ms")
        startTime = 0
    }
}
