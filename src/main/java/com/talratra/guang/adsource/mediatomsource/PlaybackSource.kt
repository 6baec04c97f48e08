/*
 * Playback source contract: a readiness flag, a position, a suspending wait until ready, and
 * release.
 */
package com.talratra.guang.adsource.mediatomsource

internal interface PlaybackSource {

    /**
     * 是否已准备就绪
     */
    val isReady: Boolean
    val position: Int

    /**
     * 挂起直到准备就绪
     */
    suspend fun awaitReady()

    /**
     * 释放资源
     */
    fun release()
}
