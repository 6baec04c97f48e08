/*
 * Binder interface with a single query. The Stub reads the string and writes the boolean answer.
 * asInterface returns the local object for an in-process binder, otherwise a Proxy that sends
 * transaction 0.
 */
package com.talratra.guang.adsource.mediatomsource

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/** The game process's GameProcessService as the main process calls it: is [interfaceName]'s game environment there. */
interface IGameProcessService : IInterface {
    fun isAvailable(interfaceName: String?): Boolean

    abstract class Stub : AidlStub(NAME), IGameProcessService {
        override fun dispatch(code: Int, data: Parcel, reply: Parcel?) {
            // The transaction code is ignored, so every incoming call is handled as isAvailable;
            // without a reply parcel nothing is written.
            reply?.writeBool(isAvailable(data.readString()))
        }

        companion object {
            fun asInterface(obj: IBinder?): IGameProcessService? = obj?.let { it.queryLocalInterface(NAME) as? IGameProcessService ?: Proxy(it) }
        }

        private class Proxy(private val remote: IBinder) : IGameProcessService {
            override fun asBinder() = remote
            override fun isAvailable(interfaceName: String?) = remote.call(NAME, 0, { writeString(interfaceName) }) { readBool() }
        }
    }
}

private val NAME = IGameProcessService::class.java.name
