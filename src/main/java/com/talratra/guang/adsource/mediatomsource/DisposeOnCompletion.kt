package com.talratra.guang.adsource.mediatomsource

internal class DisposeOnCompletion(
    job: Job,
    private val handle: DisposableHandle2
) : JobNode2<Job>(job) {
    override fun invokeOnCancellation(cause: Throwable?) = handle.dispose()
    override fun toString(): String = "DisposeOnCompletion[$handle]"
}
