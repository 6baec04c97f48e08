package com.talratra.guang.adsource.mediatomsource

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

// Timeout and delay handling come from the interface's default implementations.
@OptIn(InternalCoroutinesApi::class)
sealed class DelayDispatcher : MainCoroutineDispatcher(), Delay {

    abstract fun asDispatcher(): DelayDispatcher
}
