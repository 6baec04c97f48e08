package com.talratra.guang.adsource.mediatomsource

/** The game process's memory (PSS in KB) and the system's, at one moment. */
data class MemorySnapshot(
    val totalPssKb: Int,
    val dalvikPssKb: Int,
    val nativePssKb: Int,
    val otherPssKb: Int,
    val systemTotalMemBytes: Long,
    val systemAvailMemBytes: Long,
    val systemThresholdBytes: Long,
    val systemLowMemory: Boolean
)
