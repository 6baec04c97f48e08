/*
 * Turns the balance summary reply into the QuotaItem at the head of the sidebar list, and resumes
 * the waiting refreshQuota on both the success and the failure path.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.QuotaItem
import com.talratra.guang.adsource.mediatomsource.QuotaResponse
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * 我的余额额度信息
 */
internal class QuotaCallback(private val continuation: Continuation<QuotaItem>) :
    GameAdApi.Callback2<QuotaResponse> {
    override fun onResult(isSuccess: Boolean, update: QuotaResponse?, msg: String?, errorCode: String?) {

        // Read on both paths. With no controller or no user info, the nickname and head portrait
        // fall back to empty strings.
        val userInfo = GameBusinessSdk.getAdController()?.getUserInfo()

        if (isSuccess && update != null) {
            // amount and amountCount are each passed twice, so two pairs of QuotaItem fields are
            // filled with the same values.
            continuation.resume(
                QuotaItem(
                    userInfo?.nickname ?: "",
                    userInfo?.headPortrait ?: "",
                    update.amount,
                    update.amountCount,
                    update.amount,
                    update.amountCount
                )
            )
        } else {
            // 失败-
            KeyValueStore.logger.error(
                StringDecoder.decode("") + (errorCode ?: "")
            )
            // On failure or a null reply only the user fields are passed, so the other fields take
            // QuotaItem's defaults; the error code is logged above.
            continuation.resume(
                QuotaItem(
                    userInfo?.nickname ?: "",
                    userInfo?.headPortrait ?: ""
                )
            )
        }
    }
}
