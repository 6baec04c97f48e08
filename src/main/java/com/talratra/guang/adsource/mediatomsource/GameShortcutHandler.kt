package com.talratra.guang.adsource.mediatomsource

/** Tells the app that the launcher pinned a game's shortcut. */
object GameShortcutHandler {
    @JvmStatic
    fun onShortcutPinned(gameId: String, gameName: String, extra: String) {
        EventBus.getDefault().post(GameWidgetEvent(true, gameId))
    }
}
