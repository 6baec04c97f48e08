package com.talratra.guang.adsource.mediatomsource

/** How the game page reported its launch: plainly, or with an error code and message. */
sealed class GameLaunchResult {
    object Default : GameLaunchResult()

    class Failure(val code: String, val message: String) : GameLaunchResult()

    companion object {
        fun create(code: String, message: String): GameLaunchResult = Failure(code, message)
    }
}
