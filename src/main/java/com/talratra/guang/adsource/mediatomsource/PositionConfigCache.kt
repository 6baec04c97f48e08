/*
 * Keeps ad position configs in a concurrent map keyed by position id; defaultConfig builds a
 * fallback config without storing it.
 */
package com.talratra.guang.adsource.mediatomsource

import com.talratra.guang.adcore.ad.data.PositionConfigBean
import com.talratra.guang.adcore.ad.data.PositionConfigBean.PositionConfigItem
import com.talratra.guang.adcore.global.AdSourceType
import java.util.concurrent.ConcurrentHashMap

/** The configs of the ad positions. A position without one loads from every registered source in turn. */
object PositionConfigCache {
    private val configs = ConcurrentHashMap<String, PositionConfigBean>()

    @JvmStatic
    fun getConfig(positionId: String): PositionConfigBean? = configs[positionId]

    @JvmStatic
    fun put(config: PositionConfigBean) {
        // A later config with the same position id replaces the earlier one.
        configs[config.positionId] = config
    }

    fun positions(): Set<String> = configs.keys

    fun defaultConfig(positionId: String, inline: Boolean): PositionConfigBean {
        val type = if (inline) AdSourceType.BANNER else AdSourceType.REWARD_VIDEO
        // Makes one item per source type, in sourceTypes order, all with the banner type when
        // inline and reward video otherwise.
        return PositionConfigBean(positionId, AdManager2.sourceTypes().map { PositionConfigItem(it, positionId, type.type) })
    }
}
