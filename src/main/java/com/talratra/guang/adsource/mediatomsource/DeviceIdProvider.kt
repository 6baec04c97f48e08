package com.talratra.guang.adsource.mediatomsource

import android.app.Application

object DeviceIdProvider {
    fun getDeviceId(app: Application) = DeviceUtils.getAndroidId(app)
}
