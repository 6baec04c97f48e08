package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import android.os.Build
import org.json.JSONObject

/** The device and app facts that go with each request. */
object DeviceInfoUtils {
    fun getNetHead(context: Context) = JSONObject()
        .put("deviceId", DeviceUtils.getAndroidId(context))
        .put("channel", ActivityTracker.getChannel())
        .put("version", AppInfoUtils.getAppVersion(context))
        .put("os", Build.VERSION.RELEASE)
        .put("model", Build.MODEL)
}
