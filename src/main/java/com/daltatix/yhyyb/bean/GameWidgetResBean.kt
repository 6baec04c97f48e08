/*
 * Wraps a list of widget entries, empty when none are supplied.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameWidgetResBean(
    val voList: List<GameWidgetBean> = emptyList()
)
