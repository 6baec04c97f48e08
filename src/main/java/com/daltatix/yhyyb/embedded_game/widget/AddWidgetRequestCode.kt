package com.daltatix.yhyyb.embedded_game.widget

/** The kinds of home-screen widget the app pins; [code] is stored with each widget and used as request code. */
enum class AddWidgetRequestCode(val code: Int) {
    GAME_ENTRY(1),
    GAME_SHORT_CUT(2),
    WELFARE_CENTER(3),
}
