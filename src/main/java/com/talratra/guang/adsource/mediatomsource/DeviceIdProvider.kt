package com.talratra.guang.adsource.mediatomsource

import android.app.Application
import android.content.Context
import android.location.LocationManager
import com.talratra.guang.adcore.global.AdSourceType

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

    /** The price (ecpm) of the best loaded ad waiting to be shown, sent where a reward depends on the ad to watch. */
    fun ecpm() = AdCachePool.maxEcpm()
    val rewardValue get() = AdCachePool.maxEcpm(AdSourceType.REWARD_VIDEO.type)
    val interactionValue get() = AdCachePool.maxEcpm(AdSourceType.INTERACTION.type)
}
