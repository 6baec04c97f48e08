/*
 * Fetches an instance of T from the Koin scope named by key; when the scope or the instance is
 * missing it calls KeyValueStore.e and returns null.
 */
package com.talratra.guang.adsource.mediatomsource

import org.koin.java.KoinJavaComponent

object ServiceLocator {
inline fun <reified T : Any> getService(key: String): T? {
    val manager: T? =
        KoinJavaComponent.getKoin().getScopeOrNull(key)?.getOrNull(T::class, null, null)
    manager ?: run {
        KeyValueStore.e(StringDecoder.decode(""))
    }
    return manager
}
}
