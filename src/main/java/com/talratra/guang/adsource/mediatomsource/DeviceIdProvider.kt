package com.talratra.guang.adsource.mediatomsource

import android.app.Application
import android.content.Context
import android.location.LocationManager

object DeviceIdProvider {
    fun getDeviceId(app: Application) = DeviceUtils.getAndroidId(app)

    /** The account's bucket of eight (as [AppPrefsStore.isOddAccount] is its bucket of two). */
    fun getUserType(context: Context) = ((AppPrefsStore.getInstance().accountInfo?.accountId ?: 0L) % 8).toInt()

    fun getLatitude() = location()?.latitude ?: 0.0

    fun getLongitude() = location()?.longitude ?: 0.0

    private fun location() = runCatching {
        val lm = ActivityTracker.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        lm.getProviders(true).firstNotNullOfOrNull { lm.getLastKnownLocation(it) }
    }.getOrNull()
}
