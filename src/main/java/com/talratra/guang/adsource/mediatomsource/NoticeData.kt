package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class NoticeData(val content: String = "") {
    fun isValid() = content.isNotEmpty()
}
