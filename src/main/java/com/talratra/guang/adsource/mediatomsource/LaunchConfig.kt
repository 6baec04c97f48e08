package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

/** What a tap on a widget or notification asks for; travels as JSON in the launch intent. */
@Serializable
data class LaunchConfig(
    val id: String = "",
    val label: String = "",
    val type: String = "",
    val gameAppId: String = "",
    val gameName: String = "",
    val jumpTab: String = "",
    val queryParams: String = "",
    val pendingTarget: String = "",
    val pendingExtra: String = "",
)
