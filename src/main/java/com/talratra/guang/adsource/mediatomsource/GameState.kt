package com.talratra.guang.adsource.mediatomsource

/** What the game process's bridge adds to finishGameLaunch: nothing yet, or the X5 core version the page runs on. */
sealed class GameState(val code: String? = null, val message: String? = null) {
    object Initial : GameState()

    class TbsVersion(version: String) : GameState(version)
}
