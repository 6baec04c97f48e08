/*
 * Adapts a CoroutineDispatcher to java.util.concurrent.Executor, so Executor-based APIs can run
 * work on it; each Runnable is dispatched with an empty coroutine context.
 */
package com.talratra.guang.adsource.mediatomsource

import java.util.concurrent.Executor

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineDispatcher

internal class DispatcherExecutor(@JvmField val dispatcher: CoroutineDispatcher) : Executor {
    override fun execute(block: Runnable) {
        dispatcher.dispatch(EmptyCoroutineContext, block)
    }

    override fun toString(): String = dispatcher.toString()
}
