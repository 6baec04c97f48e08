/*
 * Registers on a job's completion so that a pending select clause runs its block once the job
 * finishes, whether it completes normally or with failure.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.coroutines.JobSupport

internal class SelectJoinOnCompletion<R> (
    job: JobSupport,
    private val select: SelectInstance<R>,
    private val block: (Continuation2<R>) -> Any?
) :
    JobNode2<JobSupport>(job) {
    /**
     * Delegates to onCompletion; cause is not inspected.
     */
    override fun invoke(cause: Throwable?) {
        onCompletion(cause)
    }

    override fun onCompletion(cause: Throwable?) {
        // The block starts only if this clause wins the select, so a lost race does nothing.
        if (select.trySelect())
            block.startCoroutineCancellable(select.completion)
    }

    override fun toString(): String = "SelectJoinOnCompletion[$select]"
}
