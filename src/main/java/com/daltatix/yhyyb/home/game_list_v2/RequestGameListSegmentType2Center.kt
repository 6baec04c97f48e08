/*
 * Type2 center segment, making the same refreshCenter(2, 5) call as audit mode.
 */
package com.daltatix.yhyyb.home.game_list_v2

import com.daltatix.yhyyb.bean.GameV2CenterBean

/**
 * 游戏列表分段请求：type2 的中部数据
 */
suspend fun GameListV2ViewModel.requestGameListSegmentType2Center(): GameV2CenterBean? {
    return refreshCenter(2, 5)
}
