/*
 * Queues each runnable on the main looper, where it runs later in posting order.
 */
package com.talratra.guang.adsource.mediatomsource

import android.os.Handler
import android.os.Looper

object MainThreadRunner {
    private val handler = Handler(Looper.getMainLooper())
    @JvmStatic fun post(r: Runnable) { handler.post(r) }
}
