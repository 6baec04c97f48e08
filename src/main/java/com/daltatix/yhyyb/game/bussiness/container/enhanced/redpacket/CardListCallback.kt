/*
 * Bridges the item-list request into a coroutine: it logs the error code on failure, then resumes
 * the waiting caller with the returned list whatever the outcome.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.ListItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class CardListCallback(private val continuation: Continuation<List<ListItem>>) :
    GameAdApi.Callback2<List<ListItem>> {
    override fun onResult(isSuccess: Boolean, update: List<ListItem>, msg: String?, errorCode: String?) {
        // 失败-
        if (!isSuccess) {
            KeyValueStore.logger.error(
                StringDecoder.decode("") + (errorCode ?: "")
            )
        }
        // Resumes on failure too, so refreshHotActivityList does not stay suspended. A second
        // onResult call would make resume throw, because a continuation can be resumed only once.
        continuation.resume(update)
    }
}
