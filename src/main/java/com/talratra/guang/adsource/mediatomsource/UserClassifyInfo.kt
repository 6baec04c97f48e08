/*
 * Serializable holder of two lists; a missing field decodes to an empty list.
 */
package com.talratra.guang.adsource.mediatomsource

import com.daltatix.yhyyb.bean.GameV2UserRandomInfo
import kotlinx.serialization.Serializable

@Serializable
data class UserClassifyInfo(
    val classifyVOList: List<ClassifyVO> = listOf(),
    val userRandomInfo: List<GameV2UserRandomInfo> = listOf(),
)
