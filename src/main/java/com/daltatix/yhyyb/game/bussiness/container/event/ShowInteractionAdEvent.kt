package com.daltatix.yhyyb.game.bussiness.container.event

import android.app.Activity
import android.os.SystemClock
import com.talratra.guang.adsource.mediatomsource.GameEvent

/** Shows a loaded interaction ad in its turn; a turn that waited too long counts as timed out. */
class ShowInteractionAdEvent(
    private val activity: Activity,
    private val adPos: String,
    private val show: (Activity, String, (() -> Unit)?) -> Unit
) : GameEvent() {
    private val createdAt = SystemClock.elapsedRealtime()

    fun isTimedOut() = SystemClock.elapsedRealtime() - createdAt > TIMEOUT_MS

    override fun label() = super.label() + adPos

    override fun execute(onDone: () -> Unit) = show(activity, adPos, onDone)

    private companion object {
        const val TIMEOUT_MS = 10_000L
    }
}
