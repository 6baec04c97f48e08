/*
 * Turns the callback-based search info request into a coroutine result: onResult forwards to
 * deliverResult, which resumes the held continuation with the data or null.
 */
package com.daltatix.yhyyb.home.game_list_v2

import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.talratra.guang.adsource.mediatomsource.Callback2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * 搜索信息请求回调，失败或无数据时以 null 恢复协程
 */
class SearchInfoCallback<T>(private val continuation: Continuation<GameV2SearchInfoBean?>) :
    Callback2<GameV2SearchInfoBean> {

    override fun onResult(ret: Boolean, data: GameV2SearchInfoBean?, msg: String?, errorCode: String?) {
        deliverResult(ret, data, msg, errorCode)
    }

    fun deliverResult(ret: Boolean, data: GameV2SearchInfoBean?, msg: String?, errorCode: String?) {
        // A successful result with null data also resumes with null; a continuation resumes at
        // most once, so deliver one result per instance.
        if (ret && data != null) {
            continuation.resume(data)
        } else {
            continuation.resume(null)
        }
    }
}
