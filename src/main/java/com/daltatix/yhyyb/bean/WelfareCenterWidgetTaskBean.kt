/*
 * Holds one welfare task entry for a widget, with empty or zero defaults for every field.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class WelfareCenterWidgetTaskBean(
    val expireTime: Long = 0,
    val nextReceiveTime: String = "",
    val rewardQuota: Int = 0,
    val taskName: String = "",
    val mainTitle: String = "",
    val subTitle: String = "",
    val tomorrowCanReceive: Boolean = false
)
