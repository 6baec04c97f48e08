@file:JvmName("ServiceLocator2")

package com.talratra.guang.adsource.mediatomsource

import org.koin.java.KoinJavaComponent

/**
 * Koin 服务定位器
 * 
 * 从指定作用域获取 [ScopedService]
 * 
 * @param qualifier 作用域标识
 * @return 服务实例，找不到时返回 null
 */
fun resolveScopeService(qualifier: String): ScopedService? {
    val service = KoinJavaComponent.getKoin().getScopeOrNull(qualifier)?.getOrNull<ScopedService>()
    if (service == null) {
        KeyValueStore.logger.error(StringDecoder.decode(""))
    }
    return service
}
