@file:JvmName("PropsSceneManagerKt")

package com.daltatix.yhyyb.game.bussiness.container.props

import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.parametersOf
import org.koin.java.KoinJavaComponent

fun getPropsSceneManager(gameContainerTag: String): PropsSceneManager? {
    val koinScope = KoinJavaComponent.e()
    return koinScope.H(gameContainerTag)
        ?.let { it.p<PropsSceneManager>(PropsSceneManager::class, null) {
            parametersOf(gameContainerTag)
        } }
        .also { scene ->
            if (scene == null) {
                KeyValueStore.logError(StringDecoder.decode(""))
            }
        }
}
