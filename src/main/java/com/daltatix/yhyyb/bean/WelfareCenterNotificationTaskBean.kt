/*
 * Holds one notification task's texts, reward quota, status and type, with every field defaulted
 * so it can be built with no arguments.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class WelfareCenterNotificationTaskBean(
    val bottomTips: String = "",// 底部提示文字
    val rewardQuota: Int = 0,// 奖励额度
    val taskName: String = "",// 任务名称
    val subtitle: String = "",// 任务说明
    val taskStatus: Int = 1,// 任务状态
    val type: Int = 1,// 任务类型
) {
    /**
     * Plain integer constants 1 to 5; the defaults of taskStatus and type both equal VALUE_ONE.
     */
    object TaskConstants{
        const val VALUE_ONE = 1
        const val VALUE_TWO = 2
        const val VALUE_THREE = 3
        const val VALUE_FOUR = 4
        const val VALUE_FIVE = 5
    }
}
