/*
 * Holds the widget list shown by the welfare centre widget, with a display type that defaults to
 * the first of five constants.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class WelfareCenterWidgetBean(
    val taskList: List<WelfareCenterWidgetTaskBean> = listOf(),
    val type: Int = WidgetType.TYPE_ONE
) {
    object WidgetType {
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val TYPE_THREE = 3
        const val TYPE_FOUR = 4
        const val TYPE_FIVE = 5
    }
}
