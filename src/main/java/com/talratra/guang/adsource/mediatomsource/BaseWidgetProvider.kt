/*
 * Base for one app widget instance: subclasses implement onUpdate and may override the hooks,
 * while the host forwards lifecycle events through onEnable, onDisable, dispatchReceive and
 * dispatchUpdate. Coroutines launched in scope live until onDisable runs.
 */
package com.talratra.guang.adsource.mediatomsource

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

abstract class BaseWidgetProvider(
    val appWidgetId: Int
) {
    val scope: CoroutineScope = CoroutineScope(AppDispatchers.scope)

    open fun onEnableHook() {}
    open fun onDisableHook() {}
    open fun onReceive(context: Context, intent: Intent) {}

    fun onEnable() {
        onEnableHook()
    }

    fun onDisable() {
        // Cancelling comes before the subclass hook, so its coroutines stop first; the scope stays
        // cancelled, and later launches in it are cancelled at once.
        scope.cancel()
        onDisableHook()
    }

    fun updateWidget(context: Context, views: RemoteViews) =
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)

    fun createRemoteViews(context: Context, resId: Int): RemoteViews {
        return RemoteViews(context.packageName, resId)
    }

    fun dispatchReceive(context: Context, intent: Intent){
        onReceive(context, intent)
    }

    fun dispatchUpdate(context: Context, appWidgetManager: AppWidgetManager, record: Record){
        onUpdate(context, appWidgetManager, record)
    }

    abstract fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, record: Record)
}
