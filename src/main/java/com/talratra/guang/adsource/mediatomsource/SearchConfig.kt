/*
 * Holds serializable ad package and hot key lists, both empty by default, with array and
 * serializer accessors.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
data class SearchConfig(
    val adPackageNameList: List<String> = listOf(),
    val hotKeyList: List<String> = listOf(),
) {

    /**
     * Copies hotKeyList into a new array on each call.
     */
    fun getHotKeyArray(): Array<String> {
        return hotKeyList.toTypedArray()
    }

    companion object {
        fun getSerializer(): KSerializer<SearchConfig> = serializer()
    }
}
