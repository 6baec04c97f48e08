package com.talratra.guang.adsource.mediatomsource

import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle

/** Main-process side of a dual-process game: each command goes to the game process's GameProcessActivity [tag] as an in-app broadcast. */
object GameProcessTracker {
    private fun send(tag: String, command: String, extras: Intent.() -> Unit = {}) {
        val app = ActivityTracker.getApplication()
        app.sendBroadcast(Intent(StringDecoder.decode("")).apply {
            data = Uri.Builder().scheme(StringDecoder.decode("")).authority(app.packageName).build()
            addCategory(tag)
            setPackage(app.packageName)
            putExtra(StringDecoder.decode(""), tag)
            putExtra(StringDecoder.decode(""), command)
            extras()
        })
    }

    /** The overlay [businessTag] is up: the game process (re)loads the game and binds to it. */
    fun notifyCreated(businessTag: String, tag: String) = send(tag, StringDecoder.decode("")) { putExtra(StringDecoder.decode(""), businessTag) }

    fun notifyFinish(tag: String) = send(tag, StringDecoder.decode(""))

    fun dispatchTouch(ev: MotionEvent, tag: String) = send(tag, StringDecoder.decode("")) { putExtra(StringDecoder.decode(""), ev) }

    fun notifyLifecycle(event: Lifecycle.Event, tag: String) = send(tag, StringDecoder.decode("")) { putExtra(StringDecoder.decode(""), event.name) }

    fun notifyOpenOtherGame(gameAppId: String, gameAppName: String, tag: String) = send(tag, StringDecoder.decode("")) {
        putExtra(StringDecoder.decode(""), gameAppId)
        putExtra(StringDecoder.decode(""), gameAppName)
    }

    fun trackLoad(url: String, tag: String) = send(tag, StringDecoder.decode("")) { putExtra(StringDecoder.decode(""), url) }

    /** The overlay [businessTag] found the game process: it may register its bridge with the overlay's container. */
    fun trackProcessBind(businessTag: String, tag: String) = send(tag, StringDecoder.decode(""))

    fun trackLifecycle(event: GameLifecycleEvent, tag: String) = send(tag, StringDecoder.decode("")) { putExtra(StringDecoder.decode(""), event.isForeground()) }
}
