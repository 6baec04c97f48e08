/*
 * Turns the callback result for a page of recommended guilds into a resumed coroutine: the
 * PageResult on success, or null otherwise.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.PageResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GuildsRecommendCallback(private val cont: Continuation<PageResult?>) : Callback2<PageResult> {
    override fun onResult(success: Boolean, result: PageResult?, code: String?, message: String?) {
        if (success && result != null) {
            cont.resume(result)
        } else {
            // The failure code and message are dropped, so the caller only sees null.
            cont.resume(null)
        }
    }
}
