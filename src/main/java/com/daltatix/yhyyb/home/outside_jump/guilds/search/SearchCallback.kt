/*
 * Turns the callback result of a guild search into a resumed coroutine: the GuildSearchResult on
 * success, or null otherwise.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.GuildSearchResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SearchCallback(private val cont: Continuation<GuildSearchResult?>) : Callback2<GuildSearchResult> {
    override fun onResult(success: Boolean, result: GuildSearchResult?, code: String?, message: String?) {
        if (success && result != null) {
            cont.resume(result)
        } else {
            // The error code and message are discarded, so the caller cannot tell a failure from
            // an empty result.
            cont.resume(null)
        }
    }
}
