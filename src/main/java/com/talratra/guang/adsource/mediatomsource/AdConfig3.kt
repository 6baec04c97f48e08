/*
 * Serializable list of game products that encodes itself to JSON with the default Json instance.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
class AdConfig3(private val items: List<GameIntentionProduct> = emptyList()) {
    fun getItems() = items

    fun toJson(): String = Json.encodeToString(serializer(), this)
}
