/*
 * Banner segment of the game list; returns refreshBanner's result unchanged.
 */
package com.daltatix.yhyyb.home.game_list_v2

import com.talratra.guang.adsource.mediatomsource.BannerGroupItem

/**
 * 游戏列表分段请求：轮播图
 */
suspend fun GameListV2ViewModel.requestGameListSegmentBanner(): BannerGroupItem? {
    return refreshBanner()
}
