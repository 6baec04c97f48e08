package com.talratra.guang.adsource.mediatomsource

import android.net.Uri

object UrlParams {
    /** The url with each param added to its query. */
    @JvmStatic
    fun append(url: String, params: Map<String, String>) =
        params.entries.fold(Uri.parse(url).buildUpon()) { b, (k, v) -> b.appendQueryParameter(k, v) }.build().toString()
}
