/*
 * Pairs a numeric id, -1 by default, with a name.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2ClassificationBean(
    val id: Int = -1,
    val name: String = ""
)
