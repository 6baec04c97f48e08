/*
 * Callbacks for a loading flow: two lambdas given at construction, plus hooks for preparation, ad
 * show and end, and progress.
 */
package com.talratra.guang.adsource.mediatomsource

/**
 * 定义加载过程中的回调接口
 */
abstract class LoadingCallbacks(
    val onProgressUpdate: (progress: Float) -> Unit,
    val onLoadingEnd: () -> Unit,
) {

    /**
     * 准备阶段回调
     */
    open fun onPrepare() {}

    abstract fun onAdShow(game: GameConfig)

    abstract fun onAdEnd(game: GameConfig)

    /**
     * 进度回调
     * @param progress 进度
     */
    abstract fun onProgress(progress: Float)

}
