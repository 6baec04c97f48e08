package com.talratra.guang.adsource.mediatomsource

/** The game that a container runs now, and the log of that game's events. */
class GameSessionTracker : ITracker {
    private var game: GameConfig? = null

    fun updateGame(config: GameConfig) {
        game = config
    }

    fun getConfig(): GameConfig? = game

    override fun track(event: String) = KeyValueStore.logGame(event, game?.sourceId ?: "", game?.sourceType ?: "")

    fun close() {
        game = null
    }
}
