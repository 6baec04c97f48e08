/*
 * Hand-written binder interface that lets one process drive game containers held in another. On
 * the service side, Stub.dispatch decodes call codes 0 to 5; on the calling side, Proxy writes the
 * same codes. Both put sdkGameId first, then any method name and args. asInterface hands back the
 * local object when the binder lives in the same process, and a Proxy otherwise. Callbacks cross
 * the boundary as a CallbackBinder on the caller's side and a CallbackProxy on the service's side.
 */
package com.talratra.guang.adsource.mediatomsource

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/** The main process's GameBridgeService as the game process calls it: each call runs against the container of game [sdkGameId]. */
interface GameBridge : IInterface {
    fun hasContainer(sdkGameId: String?): Boolean
    fun startGameLoading(sdkGameId: String?)
    fun showErrorView(sdkGameId: String?)
    fun hideErrorView(sdkGameId: String?)
    fun callMethodSync(sdkGameId: String?, methodName: String?, args: String?): String?
    fun callMethodAsync(sdkGameId: String?, methodName: String?, args: String?, callback: ResultCallback?)

    abstract class Stub : AidlStub(NAME), GameBridge {
        // Reads must follow the Proxy's write order; an unknown code consumes only the id and does
        // nothing.
        override fun dispatch(code: Int, data: Parcel, reply: Parcel?) {
            val id = data.readString()
            when (code) {
                0 -> reply?.writeBool(hasContainer(id))
                1 -> startGameLoading(id)
                2 -> showErrorView(id)
                3 -> hideErrorView(id)
                4 -> reply?.writeString(callMethodSync(id, data.readString(), data.readString()))
                // A null binder becomes a null callback.
                5 -> callMethodAsync(id, data.readString(), data.readString(), data.readStrongBinder()?.let { CallbackProxy(it) })
            }
        }

        companion object {
            fun asInterface(obj: IBinder?): GameBridge? = obj?.let { it.queryLocalInterface(NAME) as? GameBridge ?: Proxy(it) }
        }

        private class Proxy(private val remote: IBinder) : GameBridge {
            override fun asBinder() = remote
            private fun <T> call(code: Int, id: String?, args: Parcel.() -> Unit = {}, answer: Parcel.() -> T) =
                remote.call(NAME, code, { writeString(id); args() }, answer)
            override fun hasContainer(sdkGameId: String?) = call(0, sdkGameId) { readBool() }
            override fun startGameLoading(sdkGameId: String?) = call(1, sdkGameId) {}
            override fun showErrorView(sdkGameId: String?) = call(2, sdkGameId) {}
            override fun hideErrorView(sdkGameId: String?) = call(3, sdkGameId) {}
            override fun callMethodSync(sdkGameId: String?, methodName: String?, args: String?) =
                call(4, sdkGameId, { writeString(methodName); writeString(args) }) { readString() }
            override fun callMethodAsync(sdkGameId: String?, methodName: String?, args: String?, callback: ResultCallback?) =
                call(5, sdkGameId, { writeString(methodName); writeString(args); writeStrongBinder(callback?.let { CallbackBinder(it) }) }) {}
        }
    }
}

/**
 * Descriptor that both sides must share; it is the interface's fully qualified class name.
 */
private val NAME = GameBridge::class.java.name

/** A [ResultCallback] handed to the other process: call 0 completes, call 1 reports progress. */
private class CallbackBinder(private val callback: ResultCallback) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        val value = data.readString()
        // Complete arrives as FIRST_CALL_TRANSACTION and progress as the next code; any other code
        // also counts as progress.
        if (code == FIRST_CALL_TRANSACTION) callback.complete(value) else callback.setProgressData(value)
        return true
    }
}

private class CallbackProxy(private val remote: IBinder) : ResultCallback {
    override fun complete(retValue: String?) = send(0, retValue)
    override fun setProgressData(value: String?) = send(1, value)
    private fun send(code: Int, value: String?) {
        val data = Parcel.obtain()
        data.writeString(value)
        // FLAG_ONEWAY returns without waiting, so there is no reply parcel.
        remote.transact(IBinder.FIRST_CALL_TRANSACTION + code, data, null, IBinder.FLAG_ONEWAY)
        data.recycle()
    }
}
