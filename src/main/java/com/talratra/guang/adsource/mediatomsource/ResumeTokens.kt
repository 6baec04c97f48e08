/*
 * Holds the shared RESUME_TOKEN marker, created once at object initialisation, plus private
 * integer state constants 0 to 2.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlin.jvm.JvmField

/**
 * 恢复标记符号及状态常量。
 */
object ResumeTokens {
    @JvmField
    val RESUME_TOKEN: SymbolMarker

    private const val STATE_IDLE: Int = 0
    private const val STATE_RUNNING: Int = 1
    private const val STATE_DONE: Int = 2
    init {
        this.RESUME_TOKEN = SymbolMarker("RESUME_TOKEN")
    }
}
