package com.talratra.guang.adsource.mediatomsource

import java.util.concurrent.Future
import kotlinx.coroutines.InternalCoroutinesApi

internal fun hi5<*>.cancelWithFuture(future: Future<*>) {
    E(di5(future))
}


@InternalCoroutinesApi
public fun sk5.asFutureJob(future: Future<*>): yj5 =
    j(FutureJobNode(this, future))
