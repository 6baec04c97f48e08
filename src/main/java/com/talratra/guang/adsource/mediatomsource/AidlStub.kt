package com.talratra.guang.adsource.mediatomsource

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/** Base of the AIDL-style stubs of the dual-process services: checks the interface token and hands call [code] to [dispatch]. */
abstract class AidlStub(private val descriptor: String) : Binder(), IInterface {
    init {
        attachInterface(this, descriptor)
    }

    override fun asBinder(): IBinder = this

    abstract fun dispatch(code: Int, data: Parcel, reply: Parcel?)

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code == INTERFACE_TRANSACTION) {
            reply?.writeString(descriptor)
            return true
        }
        if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(descriptor)
        reply?.writeNoException()
        dispatch(code - FIRST_CALL_TRANSACTION, data, reply)
        return true
    }
}

/** The proxy side: call [code] of [descriptor] with the arguments [args] writes, answered by what [answer] reads. */
internal fun <T> IBinder.call(descriptor: String, code: Int, args: Parcel.() -> Unit, answer: Parcel.() -> T): T {
    val data = Parcel.obtain()
    val reply = Parcel.obtain()
    try {
        data.writeInterfaceToken(descriptor)
        data.args()
        transact(IBinder.FIRST_CALL_TRANSACTION + code, data, reply, 0)
        reply.readException()
        return reply.answer()
    } finally {
        data.recycle()
        reply.recycle()
    }
}

internal fun Parcel.writeBool(b: Boolean) = writeInt(if (b) 1 else 0)

internal fun Parcel.readBool() = readInt() != 0
