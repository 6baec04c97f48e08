package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import com.talratra.guang.adcore.ad.data.PositionConfigBean.PositionConfigItem
import com.talratra.guang.adcore.ad.loader.AdLoader

/** Makes a source's loader for a configured ad type, or null when the source can't serve it. */
fun interface AdLoaderGenerator {
    fun createLoader(
        ctx: Context, adSource: AdSource, configItem: PositionConfigItem,
        adLoadListener: AdLoadListener?, container: AdContainer?, scenesType: String,
    ): AdLoader?
}
