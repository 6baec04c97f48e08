/*
 * Exposes a bound AIDL interface that lets another process ask whether a Koin scope with a given
 * id currently exists in this process.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.talratra.guang.adsource.mediatomsource.IGameProcessService
import org.koin.android.ext.android.getKoin

class GameProcessService : Service() {

    private val binder = object : IGameProcessService.Stub() {
        override fun isAvailable(interfaceName: String?): Boolean {
            // A null name cannot match any scope, so it is reported as unavailable.
            if (interfaceName == null) return false
            return this@GameProcessService.getKoin().getScopeOrNull(interfaceName) != null
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        // START_NOT_STICKY means the system does not recreate this service after it is killed. Its
        // interface is reached through onBind.
        return Service.START_NOT_STICKY
    }

}
