/*
 * Serializable upgrade response holding a type code, default 1, and an optional UpgradeInfo whose
 * fields fall back to empty or zero when absent.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
data class UpgradeResult(
    val type: Int = 1,
    val info: UpgradeInfo? = null
) {
    companion object {
        /**
         * Exposes the generated serializer through a named function.
         */
        fun upgradeResultSerializer(): KSerializer<UpgradeResult> = serializer()
    }

    @Serializable
    data class UpgradeInfo(
        val upgradeContent: String = "",
        val url: String = "",
        val versionCode: Int = 0,
        val versionCodeStr: String = ""
    )
}
