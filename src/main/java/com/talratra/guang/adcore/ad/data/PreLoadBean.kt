/*
 * Serializable preload settings: an optional list of position id pairs (null by default) and a
 * load queue size (zero by default).
 */
package com.talratra.guang.adcore.ad.data

import kotlinx.serialization.Serializable

@Serializable
class PreLoadBean {
    @JvmField var positionList: MutableList<AdConfigBean>? = null
    @JvmField var adLoadQueueSize: Int = 0

    @Serializable
    class AdConfigBean {
        @JvmField var adPosId: String = ""
        @JvmField var vAdPosId: String = ""

        override fun toString() = "$adPosId/$vAdPosId"
    }
}
