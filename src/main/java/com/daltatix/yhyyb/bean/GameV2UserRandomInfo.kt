/*
 * Carries a user's amount, portrait, nickname and title; serializable, with every field falling
 * back to its default when missing.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class GameV2UserRandomInfo(
    val amount: Int = 0,
    val headPortrait: String = "",
    val nickName: String = "",
    val title: String = ""
)
