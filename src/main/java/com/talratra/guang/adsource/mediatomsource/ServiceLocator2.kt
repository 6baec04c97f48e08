package com.talratra.guang.adsource.mediatomsource

import org.koin.java.KoinJavaComponent

/**
 * Koin 服务定位器
 * 
 * 从指定作用域获取 [RedBagStateManager]
 * 
 * @param qualifier 作用域标识
 * @return 服务实例，找不到时返回 null
 */
object ServiceLocator2 {
fun resolveScopeService(qualifier: String): RedBagStateManager? {
    val service = KoinJavaComponent.getKoin().getScopeOrNull(qualifier)?.getOrNull<RedBagStateManager>()
    if (service == null) {
        KeyValueStore.logger.error(StringDecoder.decode(""))
    }
    return service
}
}
