package com.talratra.guang.adsource.mediatomsource

/** What the app hands the game process's SDK (GameBusinessGameProcessSdk.init). */
interface GameProcessCallback {
    fun isReady(): Boolean

    /** Debugging of the game page is allowed (web-contents debugging, JS alerts, crash test). */
    fun isAvailable(): Boolean
}
