/*
 * Resumes the coroutine waiting for the withdraw amount with the center data, or with null after
 * logging a failed request.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class RefreshAreaCallbackTwo(
    private val cont: Continuation<GameV2CenterBean?>
) : Callback2<GameV2CenterBean> {
    override fun onResult(
        isSuccessful: Boolean,
        data: GameV2CenterBean?,
        code: String?,
        message: String?
    ) {
        if (!isSuccessful) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + message)
            // On null the caller skips posting, so the amount LiveData keeps its previous value.
            cont.resume(null)
            return
        }
        // Code is never read, and only the success flag decides the branch.
        cont.resume(data)
    }
}
