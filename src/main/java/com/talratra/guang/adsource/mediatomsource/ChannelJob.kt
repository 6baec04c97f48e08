/*
 * Couples a coroutine with an AbortableChannel so the two share one lifetime: channel operations
 * are delegated to _channel, while job events close or abort it. Normal completion closes the
 * channel, and a failure closes it with the cause. Cancellation aborts the channel before the
 * coroutine itself is cancelled. Producer code sees the job as its own SendChannel through the
 * channel property.
 */
package com.talratra.guang.adsource.mediatomsource

import java.util.concurrent.CancellationException

import kotlin.DeprecationLevel
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.JobCancellationException

@Suppress("EXPERIMENTAL_API_USAGE")
internal open class ChannelJob<E>(
    parentContext: CoroutineContext,
    val _channel: AbortableChannel<E>,
    active: Boolean
) : AbstractCoroutine<Unit>(parentContext, active), ProducerScope<E>,
    AbortableChannel<E> by _channel {

    /**
     * Returns this rather than _channel, so sends made through the scope pass through the
     * overrides below.
     */
    override val channel: SendChannel<E>
            get() = this

    override val isActive: Boolean
        get() = super.isActive

    override fun close(cause: Throwable?): Boolean {
        // The result is the channel's own answer, so false means the channel was already closed.
        val result = _channel.close(cause)
        start() // Make sure the coroutine is started
        return result
    }

    @Deprecated(message = "Since 1.2.0, binary compatibility with versions <= 1.1.x", level = DeprecationLevel.HIDDEN)
    final override fun abortWithCause(cause: Throwable?): Boolean {
        // A null cause is replaced by a JobCancellationException naming this job, so
        // cancelInternal always gets a non-null cause; the return value is always true.
        cancelInternal(cause ?: JobCancellationException(cancellationExceptionMessage(), null, this))
        return true
    }

    final override fun abort(cause: CancellationException?) {
        cancelInternal(cause ?: JobCancellationException(cancellationExceptionMessage(), null, this))
    }

    override fun cancelInternal(cause: Throwable) {
        // Cancel the channel first
        val exception = cause.toCancellationException()
        _channel.abort(exception)
        cancelCoroutine(exception)
    }

    override fun handleJobException(cause: Throwable, handled: Boolean) {
        // Close the channel with the failure; pass it on only if it was not handled
        if (!_channel.close(cause) && !handled) {
            // close returns false when the channel was already closed, so a failure is reported to
            // the context's handler only in that case and only if unhandled.
            handleCoroutineException(context, cause)
        }
    }

    override fun onCompleted(value: Unit) {
        // Closing without a cause lets receivers still take the elements already sent before
        // iteration ends.
        _channel.close()
    }

    override val onSend: SelectClause2<E, SendChannel<E>>
        get() = _channel.onSend

    override val isClosedForSend: Boolean
        get() = _channel.isClosedForSend

    override suspend fun send(element: E) {
        _channel.send(element)
    }

    override val isFull: Boolean
        get() = _channel.isFull

    /**
     * Does not suspend; returns false when the channel cannot accept the element right now.
     */
    override fun offer(element: E): Boolean {
        return _channel.offer(element)
    }

    @ExperimentalCoroutinesApi
    override fun invokeOnClose(handler: (cause: Throwable?) -> Unit) {
        _channel.invokeOnClose(handler)
    }

    override fun iterator(): ChannelIterator<E> = _channel.iterator()
}
