/*
 * Bridges the GameApi search callback to a coroutine continuation: it resumes with the result only
 * when success is true and the result is non-null, otherwise with null; message and extra are
 * ignored.
 */
package com.daltatix.yhyyb.home.search

import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.talratra.guang.adsource.mediatomsource.Callback2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SearchCallback(private val continuation: Continuation<GameV2CenterBean?>) :
    Callback2<GameV2CenterBean> {

    override fun onResult(success: Boolean, result: GameV2CenterBean?, message: String, extra: String) {
        continuation.resume(
            if (success && result != null) result else
                null
        )
    }
}
