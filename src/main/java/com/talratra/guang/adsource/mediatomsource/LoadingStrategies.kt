package com.talratra.guang.adsource.mediatomsource

import android.animation.ValueAnimator

/** Loading of an online game: no download to follow, the bar creeps towards 90 until the game is loaded. */
class OnlineLoadingStrategy(onProgressUpdate: (Float) -> Unit, onLoadingEnd: () -> Unit) :
    LoadingCallbacks(onProgressUpdate, onLoadingEnd) {
    private var animator: ValueAnimator? = null

    override fun onAdEnd(game: GameConfig) {
        animator = ValueAnimator.ofFloat(0f, 90f).setDuration(game.config?.timeoutMs ?: 10000L).apply {
            addUpdateListener { onProgressUpdate(it.animatedValue as Float) }
            start()
        }
    }

    override fun onProgress(progress: Float) {}

    override fun onAdShow(game: GameConfig) {
        onPrepare()
        onProgressUpdate(100f)
        onLoadingEnd()
    }

    override fun onPrepare() {
        animator?.cancel()
    }
}

/** Loading of an offline package: the bar follows the download (0..100), then the game's start. */
class OfflineLoadingStrategy(onProgressUpdate: (Float) -> Unit, onLoadingEnd: () -> Unit) :
    LoadingCallbacks(onProgressUpdate, onLoadingEnd) {
    override fun onAdEnd(game: GameConfig) = onProgressUpdate(0f)

    override fun onProgress(progress: Float) = onProgressUpdate(progress)

    override fun onAdShow(game: GameConfig) {
        onProgressUpdate(100f)
        onLoadingEnd()
    }
}
