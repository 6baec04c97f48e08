package com.talratra.guang.adsource.mediatomsource

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.Channel as BaseChannel
import kotlinx.coroutines.channels.SendChannel as ChannelSource
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
interface AbortableChannel<E> : BaseChannel<E> {
    val channel: ChannelSource<E>

    /**
     * Aborts this channel with an optional cancellation [cause].
     */
    fun abort(cause: CancellationException? = null)

    /**
     * Aborts this channel with an optional [cause].
     */
    @Deprecated(message = "Binary compatibility only", level = DeprecationLevel.HIDDEN)
    fun abortWithCause(cause: Throwable? = null): Boolean
}
