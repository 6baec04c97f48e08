/*
 * Ties a java.util.concurrent.Future to coroutine lifetime: one helper registers a
 * CancelFutureOnCancel on a continuation's cancellation, the other registers a FutureJobNode as a
 * Job completion handler.
 */
package com.talratra.guang.adsource.mediatomsource

import java.util.concurrent.Future
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

internal fun CancellableContinuation<*>.cancelWithFuture(future: Future<*>) {
    invokeOnCancellation(CancelFutureOnCancel(future))
}


@InternalCoroutinesApi
public fun Job.asFutureJob(future: Future<*>): DisposableHandle =
    invokeOnCompletion(FutureJobNode(this, future))
