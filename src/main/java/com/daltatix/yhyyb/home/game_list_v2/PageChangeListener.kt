/*
 * Passes each page selection of the carousel to the provider's callback, reporting the page first
 * as shown and then as selected.
 */
package com.daltatix.yhyyb.home.game_list_v2

import com.talratra.guang.adsource.mediatomsource.BannerGroupItem
import com.youth.banner.listener.OnPageChangeListener

class PageChangeListener(
    private val bannerGroup: BannerGroupItem,
    private val provider: GameListV2BannerProvider
) : OnPageChangeListener {

    override fun onPageScrolled(positionV: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(positionV: Int) {
        // The position indexes banners directly, so a position outside the list throws.
        val data = bannerGroup.banners[positionV]
        provider.callback.onItemShown(positionV, data)
        provider.callback.onPageSelected(positionV, data)
    }

    override fun onPageScrollStateChanged(positionV: Int) {

    }


}
