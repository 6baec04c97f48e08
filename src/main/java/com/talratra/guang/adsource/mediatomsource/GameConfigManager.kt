/*
 * One shared instance holds an optional Config: a list of entries, each with an image URL, a jump
 * URL and an enabled flag, all read through getters.
 */
package com.talratra.guang.adsource.mediatomsource

/** Holds the game entries config: images that lead to game pages. */
class GameConfigManager private constructor() {
    /**
     * Null until assigned, so callers of getGameConfig must handle null.
     */
    private var gameConfig: Config? = null

    fun getGameConfig() = gameConfig

    class Config(private val gameList: List<Entry>) {
        fun getGameList() = gameList
    }

    class Entry(private val imageUrl: String, private val jumpUrl: String, private val enabled: Boolean) {
        fun getImageUrl() = imageUrl
        fun getJumpUrl() = jumpUrl
        fun isEnabled() = enabled
    }

    companion object {
        private val instance = GameConfigManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
