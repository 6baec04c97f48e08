package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class UserClassifyInfo(
    val classifyVOList: List<ClassifyVO> = listOf(),
    val userRandomInfo: List<UserRandomItem> = listOf(),
)
