/*
 * Keeps this process in the foreground by posting an ongoing notification when the service is
 * created and again on each start command. The companion's startService uses
 * startForegroundService on Android O and later, which requires the service to call
 * startForeground soon after it starts, and plain startService on older versions. START_STICKY
 * asks the system to recreate the service after its process is killed. onDestroy takes the
 * notification down.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.AppUtils
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.talratra.guang.adsource.mediatomsource.DebugLogHelper
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameProcessForegroundService : Service() {

    private val tag = GameProcessForegroundService::class.java.simpleName

    /**
     * Because the id is fixed, repeated startForeground calls replace the same notification
     * instead of adding new ones.
     */
    private val notificationId = 11004

    private fun showForegroundNotification() {
        // The class's simple name serves as the channel id, so it must match the channel created
        // below.
        val notiBuilder = NotificationCompat.Builder(this, tag).run {
            setSmallIcon(AppUtils.getAppIconId())
            setContentTitle(AppUtils.getAppName())
            setContentText(StringDecoder.decode(""))
            this
        }
        val notification = notiBuilder.build()

        // Channels exist only from Android O, where a notification on a missing channel is not
        // shown, so the channel is created before startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(StringDecoder.decode("")) as NotificationManager
            // Creating a channel whose id already exists adds no second channel, so repeating this
            // on each start command does not duplicate it.
            notificationManager.createNotificationChannel(NotificationChannel(tag, StringDecoder.decode(""), NotificationManager.IMPORTANCE_DEFAULT))
        }

        startForeground(notificationId, notification)
    }

    override fun onCreate() {
        super.onCreate()
        DebugLogHelper.logLifecycle(StringDecoder.decode(""))
        showForegroundNotification()
    }

    override fun onDestroy() {
        // Passing true removes the notification together with the foreground state.
        super.stopForeground(true)
        super.onDestroy()
        DebugLogHelper.logLifecycle(StringDecoder.decode(""))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        showForegroundNotification()
        return Service.START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null;
    }

    companion object ServiceControl {

        fun startService(ctx: Context) {
            val intent = Intent(ctx, GameProcessForegroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ctx.startForegroundService(intent)
            else ctx.startService(intent)
        }

        fun stopService(ctx: Context) {
            val intent = Intent(ctx, GameProcessForegroundService::class.java)
            ctx.stopService(intent)
        }
    }
}
