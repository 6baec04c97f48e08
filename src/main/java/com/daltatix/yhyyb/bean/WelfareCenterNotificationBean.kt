/*
 * Holds the list of welfare center notification tasks, which defaults to empty.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class WelfareCenterNotificationBean(
    val recommendTaskWidgetsListVOList:List<WelfareCenterNotificationTaskBean> = emptyList()
)
