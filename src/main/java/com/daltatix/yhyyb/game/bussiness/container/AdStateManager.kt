package com.daltatix.yhyyb.game.bussiness.container

/** Takes a pause of the game's page for an interstitial ad over it, and the resume after it for its dismissal. */
class AdStateManager {
    interface Listener {
        fun onInterstitialShown(type: Int)
        fun onInterstitialDismissed(type: Int)
    }

    private val listeners = mutableListOf<Listener>()
    private var paused = false

    fun addListener(listener: Listener) {
        listeners += listener
    }

    fun pause() {
        if (paused) return
        paused = true
        listeners.forEach { it.onInterstitialShown(0) }
    }

    fun resume() {
        if (!paused) return
        paused = false
        listeners.forEach { it.onInterstitialDismissed(0) }
    }

    fun reset() {
        paused = false
        listeners.clear()
    }
}
