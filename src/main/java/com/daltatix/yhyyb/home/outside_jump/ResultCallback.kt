/*
 * Turns the GameApi callback into a coroutine result: a successful call that returns a page
 * resumes with that page, and anything else resumes with null. onResult must run at most once,
 * since a second resume throws.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.PageInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResultCallback(private val continuation: Continuation<PageInfo?>) : Callback2<PageInfo> {
    override fun onResult(success: Boolean, result: PageInfo?, message: String?, detail: String?) {
        if (!success) {
            continuation.resume(null)
        } else if (result == null) {
            continuation.resume(null)
        } else {
            continuation.resume(result)
        }
    }
}
