/*
 * Records the wall-clock millis of the latest markStart call; the value is 0 before any call.
 */
package com.talratra.guang.adsource.mediatomsource

object PreLoadTracker {
    var startTime = 0L
        private set

    @JvmStatic
    fun markStart() {
        startTime = System.currentTimeMillis()
    }
}
