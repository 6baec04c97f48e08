/*
 * Game category with a name and type; with all defaults it builds with no arguments.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2CategoryBean(
    val name: String = "",
    val type: Int = 0
)
