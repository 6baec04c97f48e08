package com.talratra.guang.adsource.mediatomsource

import android.os.SystemClock
import com.biz.base.LoadingDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

/** Times one request (an ad, a submit), from asking to its answer, with a loading dialog over the current activity meanwhile. */
object AdReporter {
    private var startTime = 0L
    private var dialog: BasePopupView? = null

    @JvmStatic
    @JvmOverloads
    fun start(text: String = "") {
        startTime = SystemClock.elapsedRealtime()
        dialog?.dismiss()
        val activity = ActivityTracker.getCurrentActivity() ?: return
        dialog = XPopup.Builder(activity).asCustom(LoadingDialog(activity, text)).show()
    }

    @JvmStatic
    fun finish() {
        if (startTime > 0) Logger.info("AdReporter", "ad request took " + (SystemClock.elapsedRealtime() - startTime) + " ms")
        startTime = 0
        dialog?.dismiss()
        dialog = null
    }
}
