package com.talratra.guang.adsource.mediatomsource

import com.tencent.mmkv.MMKV
import java.lang.reflect.Proxy

/** A config interface read from its own store: each getter returns the value saved under its property name. */
object ConfigStore {
    @JvmStatic
    fun <T> of(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ ->
        MMKV.mmkvWithID(type.simpleName).decodeString(m.name.removePrefix("get").replaceFirstChar { it.lowercase() }, "")
    })
}
