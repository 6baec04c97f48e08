/*
 * Bridges the search-info callback to a coroutine continuation: it resumes with the result only
 * when success is true and the result is non-null, otherwise with null; message and extra are
 * unused.
 */
package com.daltatix.yhyyb.home.search

import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.talratra.guang.adsource.mediatomsource.Callback2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SearchInfoCallback(private val continuation: Continuation<GameV2SearchInfoBean?>) :
    Callback2<GameV2SearchInfoBean> {

    override fun onResult(success: Boolean, result: GameV2SearchInfoBean?, message: String, extra: String) {
        continuation.resume(
            if (success && result != null) result else
                null
        )
    }
}
