/*
 * Audit-mode type1 center segment: calls refreshCenter with arguments 1 and 6.
 */
package com.daltatix.yhyyb.home.game_list_v2

import com.daltatix.yhyyb.bean.GameV2CenterBean

/**
 * 应用商店审核模式下的分段请求：type1 的中部数据
 */
suspend fun GameListV2ViewModel.requestGameListSegment4AppStoreAuditModeType1Center(): GameV2CenterBean? {
    return refreshCenter(1, 6)
}
