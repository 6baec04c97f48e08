/*
 * Supervisor job factories plus a suspending scope builder. createSupervisorJob wraps
 * SupervisorJobImpl, and the hidden SupervisorJob keeps the older JVM name pointing at it.
 * coroutineScope runs its block inside a SupervisorCoroutine built from the caller's continuation
 * and context.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlin.DeprecationLevel
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.JvmName

public fun createSupervisorJob(parent: Job? = null): CompletableJob = SupervisorJobImpl(parent)

@Suppress("FunctionName")
@Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
@JvmName("SupervisorJob")
public fun SupervisorJob(parent: Job? = null) : Job = createSupervisorJob(parent)

// Runs [block] in a new SupervisorCoroutine built on the caller's continuation
public suspend fun <R> coroutineScope(block: suspend CoroutineScope.() -> R): R =
    suspendCoroutineUninterceptedOrReturn { uCont ->
        val coroutine = SupervisorCoroutine(uCont.context, uCont)
        startUndispatchedOrReturn(coroutine, coroutine, block)
    }
