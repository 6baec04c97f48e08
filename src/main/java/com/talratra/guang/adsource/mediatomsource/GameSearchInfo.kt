package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class GameSearchInfo(val hotKeyList: List<HotKey> = listOf()) {
    @Serializable
    data class HotKey(val keyword: String = "")
}
