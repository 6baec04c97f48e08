package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.GameProcessComponent
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.koin.core.qualifier.named
import org.koin.dsl.module

private val gameProcessModule = module {

    scope(named(StringDecoder.decode(""))) {
        scoped { GameProcessComponent() }
    }

}

fun getGameProcessModule() = gameProcessModule
