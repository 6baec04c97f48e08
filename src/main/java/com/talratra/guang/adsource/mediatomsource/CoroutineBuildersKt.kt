package com.talratra.guang.adsource.mediatomsource

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.*

fun <T> launchCoroutine(scope: CoroutineScope,
                        context: CoroutineContext,
                        start: CoroutineStart,
                        block: suspend CoroutineScope.() -> T): Deferred<T> {
    return scope.async(context, start, block)
}

fun <T> launchCoroutineDefault(scope: CoroutineScope,
                               context: CoroutineContext = EmptyCoroutineContext,
                               start: CoroutineStart = CoroutineStart.DEFAULT,
                               block: suspend CoroutineScope.() -> T): Deferred<T> {
    return scope.async(context, start, block)
}

suspend fun <T> dispatchCoroutine(dispatcher: CoroutineDispatcher,
                                          block: suspend CoroutineScope.() -> T): T {
    return dispatcher.invoke(block)
}

private suspend fun <T> dispatchCoroutineInternal(dispatcher: CoroutineDispatcher,
                                                  block: suspend CoroutineScope.() -> T): T {
    return dispatcher.invoke(block)
}

fun startCoroutine(scope: CoroutineScope,
                   context: CoroutineContext,
                   start: CoroutineStart,
                   block: suspend CoroutineScope.() -> Unit): Job {
    return scope.launch(context, start, block)
}

fun startCoroutineDefault(scope: CoroutineScope,
                          context: CoroutineContext = EmptyCoroutineContext,
                          start: CoroutineStart = CoroutineStart.DEFAULT,
                          block: suspend CoroutineScope.() -> Unit): Job {
    return scope.launch(context, start, block)
}

@Throws(InterruptedException::class)
fun <T> runBlockingCoroutine(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T {
    return runBlocking(context, block)
}

@Throws(InterruptedException::class)
fun <T> runBlockingCoroutineDefault(context: CoroutineContext = EmptyCoroutineContext,
                                    block: suspend CoroutineScope.() -> T): T {
    return runBlocking(context, block)
}

suspend fun <T> withCoroutineContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T {
    return withContext(context, block)
}
