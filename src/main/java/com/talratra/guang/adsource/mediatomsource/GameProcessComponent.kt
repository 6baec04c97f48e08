package com.talratra.guang.adsource.mediatomsource

/** The game process's part of a running game, scoped to its GameProcessActivity: the game it loads. */
class GameProcessComponent {
    private var gameConfig: GameConfig? = null

    fun loadGame(config: GameConfig) {
        gameConfig = config
    }

    fun getGameConfig() = gameConfig
}
