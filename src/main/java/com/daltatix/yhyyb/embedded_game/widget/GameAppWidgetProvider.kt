/*
 * Base widget provider that forwards each widget broadcast to GameAppWidgetManager, tagged with
 * the kind code its subclass passes; GameAppWidgetProvider is the game-entry kind.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent

/** Hands the widget broadcasts of one kind ([code]) to [GameAppWidgetManager]. */
abstract class BaseAppWidgetProvider(private val code: Int) : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        // This runs for every broadcast, before AppWidgetProvider dispatches it to onUpdate or
        // onDeleted.
        GameAppWidgetManager.restoreWidgets(context)
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // code tells the manager which kind of widget these ids belong to.
        GameAppWidgetManager.bindAppWidgets(context, appWidgetManager, appWidgetIds, code)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        GameAppWidgetManager.removeWidgets(context, appWidgetIds)
    }
}

class GameAppWidgetProvider : BaseAppWidgetProvider(AddWidgetRequestCode.GAME_ENTRY.code)
