package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import android.provider.Settings

class ProxyChecker(private val context: Context) {
    // a proxy set for the JVM or in the system's global settings
    fun isProxyEnabled(): Boolean =
        !System.getProperty("http.proxyHost").isNullOrEmpty() ||
            !Settings.Global.getString(context.contentResolver, Settings.Global.HTTP_PROXY).isNullOrEmpty()
}
