/*
 * Refreshes the welfare-center widget. In a coroutine on the provider's scope, it reads a stored
 * WelfareCenterWidgetBean from AppPrefsStore and passes it to renderWelfare.
 */
package com.daltatix.yhyyb.embedded_game.widget.welfare

import android.appwidget.AppWidgetManager
import android.content.Context
import com.daltatix.yhyyb.bean.WelfareCenterWidgetBean
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.BaseWidgetProvider
import com.talratra.guang.adsource.mediatomsource.Record
import kotlinx.coroutines.launch

class WelfareCenterWidgetAdapter : BaseWidgetProvider {

    constructor(appWidgetId : Int) : super(appWidgetId)

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, desktopAppWidgetPo: Record) {
        scope.launch {
            // The bean may be null, and it is passed on unchanged.
            val widgetBean : WelfareCenterWidgetBean? = AppPrefsStore.getInstance().getWidgetBean()
            renderWelfare(context, widgetBean)
        }
    }

    private suspend fun renderWelfare(context: Context, bean: WelfareCenterWidgetBean?) {

    }

    override fun onEnableHook() {
        super.onEnableHook()
    }
}
