/*
 * One reading of CPU use, JVM heap figures, thread and GC counts, and battery level.
 */
package com.talratra.guang.adsource.mediatomsource

data class MemoryStats(
    val cpuUsage: Double,
    val totalMemory: Long,
    val freeMemory: Long,
    val maxMemory: Long,
    val threadCount: Int,
    val gcCount: Int,
    val heapUsed: Long,
    val batteryLevel: Int
)
