/*
 * Wraps a list of category tabs, which is empty by default.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2CategoryResBean(
    val tabList: List<GameV2CategoryBean> = emptyList()
)
