package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Game-process service the main process binds (GameBridgeServiceController): it reports the SDK state in and asks whether a game runs. */
class GameProcessManagerService : Service() {
    private val binder = ProcessStateCallback()

    override fun onBind(intent: Intent?): IBinder = binder
}
