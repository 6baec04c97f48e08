/*
 * Widget provider for the game shortcut kind, code 2, built on BaseAppWidgetProvider.
 */
package com.daltatix.yhyyb.embedded_game.widget.shortcut

import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode
import com.daltatix.yhyyb.embedded_game.widget.BaseAppWidgetProvider

class GameShortcutWidgetProvider : BaseAppWidgetProvider(AddWidgetRequestCode.GAME_SHORT_CUT.code)
