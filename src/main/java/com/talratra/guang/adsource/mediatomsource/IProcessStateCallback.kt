/*
 * Binder interface with two calls told apart by transaction code. Code 0 carries the two
 * foreground flags and reads no answer; any other code asks whether the game activity is in the
 * stack. The Proxy writes arguments in the order the Stub reads them.
 */
package com.talratra.guang.adsource.mediatomsource

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/** The game process's state service (GameProcessManagerService) as the main process calls it. */
interface IProcessStateCallback : IInterface {
    fun onProcessStateChanged(isMainProcessForeground: Boolean, isGameProcessForeground: Boolean)
    fun isGameActivityInStack(): Boolean

    abstract class Stub : AidlStub(NAME), IProcessStateCallback {
        override fun dispatch(code: Int, data: Parcel, reply: Parcel?) {
            // Flags are read in the order written, main process first; swapping either side swaps
            // their meaning.
            if (code == 0) onProcessStateChanged(data.readBool(), data.readBool()) else reply?.writeBool(isGameActivityInStack())
        }

        companion object {
            fun asInterface(obj: IBinder?): IProcessStateCallback? = obj?.let { it.queryLocalInterface(NAME) as? IProcessStateCallback ?: Proxy(it) }
        }

        private class Proxy(private val remote: IBinder) : IProcessStateCallback {
            override fun asBinder() = remote
            override fun onProcessStateChanged(isMainProcessForeground: Boolean, isGameProcessForeground: Boolean) =
                remote.call(NAME, 0, { writeBool(isMainProcessForeground); writeBool(isGameProcessForeground) }) {}
            override fun isGameActivityInStack() = remote.call(NAME, 1, {}) { readBool() }
        }
    }
}

private val NAME = IProcessStateCallback::class.java.name
