/*
 * Serves as a callback that takes memory statistics and an elapsed time in seconds. It sends them
 * as a single tracked event whose JSON params hold every stats field, plus the id and type of the
 * game the proxy currently holds.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.talratra.guang.adsource.mediatomsource.ConversionTracker
import com.talratra.guang.adsource.mediatomsource.MemoryStats
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.json.JSONObject

internal class MemoryMonitorReporter(private val proxy: GameContainerBridgeInterfaceProxy) : (MemoryStats, Long) -> Unit {
    override fun invoke(stats: MemoryStats, elapsedSeconds: Long) {
        val params = JSONObject()
        params.put(StringDecoder.decode(""), stats.cpuUsage)
        params.put(StringDecoder.decode(""), stats.totalMemory)
        params.put(StringDecoder.decode(""), stats.freeMemory)
        params.put(StringDecoder.decode(""), stats.maxMemory)
        params.put(StringDecoder.decode(""), stats.threadCount)
        params.put(StringDecoder.decode(""), stats.gcCount)
        params.put(StringDecoder.decode(""), stats.heapUsed)
        params.put(StringDecoder.decode(""), stats.batteryLevel)
        params.put(StringDecoder.decode(""), elapsedSeconds)
        // With no current game, the id and type fall back to empty strings, so both keys are still
        // present.
        params.put(StringDecoder.decode(""), proxy.currentGame?.sourceId ?: "")
        params.put(StringDecoder.decode(""), proxy.currentGame?.sourceType ?: "")
        ConversionTracker.trackEvent(StringDecoder.decode(""), params)
    }
}
