/*
 * Finds the PropsSceneManager in the Koin scope whose id is the game container tag, passing the
 * tag as its parameter. It returns null and logs an error when either the scope or the instance is
 * missing.
 */
@file:JvmName("PropsSceneManagerKt")

package com.daltatix.yhyyb.game.bussiness.container.props

import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

fun getPropsSceneManager(gameContainerTag: String): PropsSceneManager? {
    val koinScope = KoinJavaComponent.getKoin()
    // The also block runs on both outcomes, so a missing scope and a missing instance are both
    // logged.
    return koinScope.getScopeOrNull(gameContainerTag)
        ?.let { it.getOrNull<PropsSceneManager>(PropsSceneManager::class, null) {
            parametersOf(gameContainerTag)
        } }
        .also { scene ->
            if (scene == null) {
                KeyValueStore.logError(StringDecoder.decode(""))
            }
        }
}
