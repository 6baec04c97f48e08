/*
 * Exposes coroutine dispatchers as static members for Java callers: Main as scope, and Default,
 * Unconfined and IO as first, second and third.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

object AppDispatchers {

    /**
     * The getter reads Dispatchers.Main on each access rather than storing it once at init.
     */
    @JvmStatic
    val scope: MainCoroutineDispatcher

        get() = Dispatchers.Main

    @JvmStatic
    val firstDispatcher: CoroutineDispatcher = Dispatchers.Default
    @JvmStatic
    val secondDispatcher: CoroutineDispatcher = Dispatchers.Unconfined

    @JvmStatic
    val thirdDispatcher: CoroutineDispatcher = Dispatchers.IO
}
