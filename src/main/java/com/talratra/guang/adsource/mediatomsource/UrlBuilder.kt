package com.talratra.guang.adsource.mediatomsource

object UrlBuilder {
    // -Dyhyyb.server=http://localhost:8080 points every request at another server
    const val SERVER_KEY = "yhyyb.server"

    @JvmStatic
    fun buildUrl(prefix: String, base: String, path: String): String = build(prefix, base, path)

    @JvmStatic
    fun build(base: String, module: String, path: String): String =
        (System.getProperty(SERVER_KEY) ?: base) + module + path
}
