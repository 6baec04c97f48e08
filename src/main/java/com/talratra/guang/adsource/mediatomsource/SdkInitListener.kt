/*
 * Main-thread callback reporting two independent success flags; implementations may throw
 * RemoteException.
 */
package com.talratra.guang.adsource.mediatomsource

import android.os.RemoteException
import androidx.annotation.MainThread

interface SdkInitListener {
    @Throws(RemoteException::class) @MainThread
    fun onResult(broadcast1Success: Boolean,broadcast2Success: Boolean)
}
