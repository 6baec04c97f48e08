/*
 * Turns the recommended-product reply into a RecommendItem and resumes refreshRecommendProduct
 * with it, so the sidebar always has an item to place last in the list.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.RecommendItem
import com.talratra.guang.adsource.mediatomsource.RecommendResponse
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class RecommendCallback(private val continuation: Continuation<RecommendItem>) :
    GameAdApi.Callback2<RecommendResponse> {
    override fun onResult(isSuccess: Boolean, update: RecommendResponse?, msg: String?, errorCode: String?) {
        if (isSuccess && update != null) {
            continuation.resume(RecommendItem(update))
        } else {
            // 失败-
            KeyValueStore.logger.error(
                StringDecoder.decode("") + (errorCode ?: "")
            )
            // A failed or null reply still resumes, with a RecommendItem built without arguments,
            // after the error code is logged; initialRefresh adds the item either way.
            continuation.resume(RecommendItem())
        }
    }
}
