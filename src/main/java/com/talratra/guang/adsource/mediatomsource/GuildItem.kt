package com.talratra.guang.adsource.mediatomsource

/** A recommended guild in the outside-jump tab with the user's join state (2: may join, 0: applied). */
data class GuildItem(val info: RecommendGuild, var status: Int = 2)
