/*
 * Parses a JSONObject into AssetItem entries taken from one array, skipping any that
 * AssetItem.parse returns null for.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class VipAdCardList(
    val vipAdCardInfoVOList: List<AssetItem> = emptyList()
) {
    companion object {
        /**
         * Null json returns null, but a missing or empty array returns an empty VipAdCardList, so
         * absent input stays distinct from having no cards.
         */
        fun parse(json: JSONObject?): VipAdCardList? {
            if (json != null) {
                val list = json.optJSONArray(StringDecoder.decode(""))
                return if (list != null && list.length() > 0) {
                    VipAdCardList(mutableListOf<AssetItem>().apply {
                        for (i in 0 until list.length()) {
                            add(
                                AssetItem.parse(
                                    list.optJSONObject(i)
                                ) ?: continue
                            )
                        }
                    })
                } else {
                    VipAdCardList()
                }
            }
            return null
        }
    }
}
