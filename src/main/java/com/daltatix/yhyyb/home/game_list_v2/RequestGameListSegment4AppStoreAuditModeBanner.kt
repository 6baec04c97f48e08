/*
 * Audit-mode banner segment: delegates to refreshBanner and returns its result unchanged.
 */
package com.daltatix.yhyyb.home.game_list_v2

import com.talratra.guang.adsource.mediatomsource.BannerGroupItem

/**
 * 应用商店审核模式下的分段请求：轮播图
 */
suspend fun GameListV2ViewModel.requestGameListSegment4AppStoreAuditModeBanner(): BannerGroupItem? {
    return refreshBanner()
}
