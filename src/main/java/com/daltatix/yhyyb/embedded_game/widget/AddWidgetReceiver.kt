/*
 * Handles the widget click broadcast and branches on the request code carried in the intent. For a
 * game entry it updates the existing widget, posts a GameWidgetEvent on the event bus and sends a
 * report. For a game shortcut it turns the bundle fields into GameWidgetData JSON, passes it to
 * GameAppWidgetManager.addWidget and sends reports. The welfare center case only shows a toast.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameWidgetEvent
import com.talratra.guang.adsource.mediatomsource.GameWidgetData
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.EventBus

/**
 * 添加Widget 广播接收器
 */
class AddWidgetReceiver:BroadcastReceiver() {

    companion object{
        @JvmField
        val requestCodeExtra = StringDecoder.decode("")
        @JvmField
        val bundleExtraKey = StringDecoder.decode("")
        @JvmField
        val clickAction = StringDecoder.decode("")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The tracking hook runs before the null checks, so it sees every broadcast, including
        // ones dropped below.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        if(context == null) return

        if(intent == null) return

        if(intent.action != clickAction) return

        // A missing extra gives 0; if no branch matches the code, only the log line runs.
        val requestCode = intent.getIntExtra(requestCodeExtra, 0)
        // A missing widget id gives -1, which is passed on unchanged to updateWidget or addWidget.
        val widgetId = intent.getIntExtra(StringDecoder.decode(""), -1)
        Logger.log(StringDecoder.decode(""),
            StringDecoder.decode("") + requestCode + StringDecoder.decode("") + widgetId)
        when(requestCode) {
            AddWidgetRequestCode.GAME_ENTRY.code -> {
                ToastUtils.showShort(StringDecoder.decode(""))
                GameAppWidgetManager.updateWidget(widgetId,AddWidgetRequestCode.GAME_ENTRY.code)
                // Only the event post depends on the bundle; the toast, widget update and report
                // run even without it.
                intent.getBundleExtra(bundleExtraKey)?.let {
                    val gameId = it.getString(StringDecoder.decode(""))?:""
                    val event = GameWidgetEvent(true, gameId)
                    EventBus.getDefault().post(event)

                }
                EventReporter.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .send()
            }
            AddWidgetRequestCode.GAME_SHORT_CUT.code -> {
                ToastUtils.showShort(StringDecoder.decode(""))
                // Unlike the entry case, a missing bundle skips the widget add and both reports,
                // leaving only the toast.
                intent.getBundleExtra(bundleExtraKey)?.let {
                    val cover = it.getString(StringDecoder.decode("")) ?: ""
                    val gameId = it.getString(StringDecoder.decode("")) ?: ""
                    val name = it.getString(StringDecoder.decode("")) ?: ""
                    val groupId = it.getString(StringDecoder.decode("")) ?: ""
                    // Missing fields become empty strings, so serialisation always has all four
                    // values; the constructor order differs from the read order.
                    val data = GsonUtils.toJson(GameWidgetData(cover, name, gameId, groupId))
                    GameAppWidgetManager.addWidget(widgetId,AddWidgetRequestCode.GAME_SHORT_CUT.code ,data,gameId)
                    EventReporter.newEvent(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), gameId)
                        .putString(StringDecoder.decode(""), name)
                        .putString(StringDecoder.decode(""), gameId)
                        .putString(StringDecoder.decode(""), name)
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .send()
                    EventReporter.EventBuilder(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .send()
                }

            }
            AddWidgetRequestCode.WELFARE_CENTER.code -> {
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        }

    }

}
