/*
 * Shares one lenient Json instance that ignores unknown keys and coerces invalid values to
 * defaults.
 */
package com.daltatix.yhyyb.utils

import kotlinx.serialization.json.Json

object KotlinxSerializationUtils {
    private val json: Json = Json {
        isLenient = true
        coerceInputValues = true
        ignoreUnknownKeys = true
    }

    fun getJson(): Json = json
}
