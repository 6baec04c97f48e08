/*
 * Turns the game detail API callback into a Result that resumes the coroutine waiting in
 * requestGoodGameQuickDetail, carrying the download flag into the wrapped item.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel
import com.talratra.guang.adsource.mediatomsource.Callback2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class QuickDetailCallback(
    private val shouldDownloadDirectly: Boolean,
    private val cont: Continuation<Result<GameMoreOutsideJumpViewModel.DetailState>>
) : Callback2<GameV2Bean> {
    override fun onResult(
        isSuccessful: Boolean,
        data: GameV2Bean?,
        code: String?,
        message: String?
    ) {
        // Resumes once per callback. Success needs both the success flag and non-null data,
        // otherwise the failure carries the server message and code is ignored.
        cont.resume(
            if (isSuccessful && data != null) {
                Result.success(
                    GameMoreOutsideJumpViewModel.DetailState(
                        GameListV2ViewModel.GameItemWrapper(data, shouldDownloadDirectly)
                    )
                )
            } else {
                Result.failure(Exception(message ?: ""))
            }
        )
    }
}
