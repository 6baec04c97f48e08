/*
 * Serializable list of games; a missing field decodes as an empty list.
 */
package com.talratra.guang.adsource.mediatomsource

import com.daltatix.yhyyb.bean.GameV2Bean
import kotlinx.serialization.Serializable

@Serializable
data class Announcement(val gameList: List<GameV2Bean> = listOf())
