package com.daltatix.yhyyb.embedded_game.timing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Target of the refresh alarms: fetches the widget and notification games again. */
class NotificationWidgetsBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        NotificationWidgetsTimingManager.checkAndRequest()
    }
}
