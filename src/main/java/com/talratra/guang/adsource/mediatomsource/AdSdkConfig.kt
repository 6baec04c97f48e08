/*
 * Holds the mediatom app id and a list of app ids per source type.
 */
package com.talratra.guang.adsource.mediatomsource

class AdSdkConfig(val mediatomAppId: String = "", private val sourceAppIds: Map<String, List<String>> = emptyMap()) {
    /**
     * Null for a source type with no entry.
     */
    fun getSourceAppIds(sourceType: String): List<String>? = sourceAppIds[sourceType]
}
