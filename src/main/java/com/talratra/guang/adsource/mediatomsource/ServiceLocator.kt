package com.talratra.guang.adsource.mediatomsource

import org.koin.java.KoinJavaComponent

fun getService(key: String): LocalService? {
    val manager: LocalService? =
        KoinJavaComponent.e().H(key)?.p(LocalService::class, null, null)
    manager ?: run {
        KeyValueStore.e(StringDecoder.decode(""))
    }
    return manager
}
