/*
 * A setter-only interface for configuring a web view's settings. It has no getters, so values set
 * through it cannot be read back through it.
 */
package com.talratra.guang.adsource.mediatomsource

interface WebSettings2 {
    fun setGeolocationEnabled(value: Boolean)
    fun setTextZoom(value: Int)
    fun setJavaScriptEnabled(value: Boolean)
    fun setJavaScriptCanOpenWindowsAutomatically(value: Boolean)
    fun setSupportMultipleWindows(value: Boolean)
    fun setSupportZoom(value: Boolean)
    fun setDatabaseEnabled(value: Boolean)
    fun setAppCacheEnabled(value: Boolean)
    fun setLoadWithOverviewMode(value: Boolean)
    fun setUseWideViewPort(value: Boolean)
    /**
     * Each call changes only one setting; the interface does not group related options or enforce
     * an order between calls.
     */
    fun setAllowUniversalAccessFromFileURLs(value: Boolean)
    fun setAllowFileAccess(value: Boolean)
    fun setLoadsImagesAutomatically(value: Boolean)
    fun setDatabasePath(value: String)
    /**
     * The mode is a raw Int; which values are valid depends on the implementing settings object.
     */
    fun setCacheMode(mode: Int)
    fun setDomStorageEnabled(value: Boolean)
    fun setMediaPlaybackRequiresUserGesture(value: Boolean)
    fun setTextSizeMode(value: Int)
    fun setBuiltInZoomControls(value: Boolean)
    fun setDisplayZoomControls(value: Boolean)
}
