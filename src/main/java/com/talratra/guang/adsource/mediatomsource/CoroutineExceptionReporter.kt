/*
 * Reports an uncaught coroutine exception to every CoroutineExceptionHandler found through
 * ServiceLoader, then always to the current thread's uncaught exception handler. The handler list
 * is built once, when this file's class is first initialized.
 */
@file:JvmName("CoroutineExceptionReporter")

package com.talratra.guang.adsource.mediatomsource

import java.util.ServiceLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * [CoroutineExceptionHandler] implementations registered through [ServiceLoader].
 */
private val handlers: List<CoroutineExceptionHandler> =
    ServiceLoader.load(
        CoroutineExceptionHandler::class.java,
        CoroutineExceptionHandler::class.java.classLoader
    ).iterator().asSequence().toList()

/**
 * Passes the exception to every loaded handler, then to the current thread's uncaught exception handler.
 */
internal fun reportException(context: CoroutineContext, exception: Throwable) {
    handlers.forEach {
        try {
            // A handler that throws does not stop the loop; the thread handler receives the
            // original exception wrapped with that failure, and the next handler still runs.
            it.handleException(context, exception)
        } catch (t: Throwable) {
            Thread.currentThread().let { thread ->
                thread.uncaughtExceptionHandler.uncaughtException(thread, exception.wrapHandlerException(t))
            }
        }
    }
    // This runs even when no handlers were loaded.
    Thread.currentThread().let { thread ->
        thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
    }
}
