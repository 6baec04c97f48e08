/*
 * Declares a Disposable that can be cancelled with a Throwable cause; its ERROR-level deprecation
 * makes any use a compile error.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.coroutines.InternalCoroutinesApi

@Deprecated(message = "This is internal API and may be removed in the future releases", level = DeprecationLevel.ERROR)
@InternalCoroutinesApi
public interface CancellableChannel : Disposable {
    @InternalCoroutinesApi
    public fun cancelWith(cause: Throwable): Boolean
}
