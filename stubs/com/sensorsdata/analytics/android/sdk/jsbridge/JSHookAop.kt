// Stand-in for SensorsData's WebView hook (its jsbridge module is not served): the analytics H5 bridge is not rebuilt.
package com.sensorsdata.analytics.android.sdk.jsbridge

import android.view.View

object JSHookAop {
    @JvmStatic
    fun loadUrl(view: View, url: String) {
    }
}
