package com.talratra.guang.adsource.mediatomsource

/** The game of a shortcut widget, stored as its record's extra. */
class GameWidgetData(val iconUrl: String, var name: String, val gameId: String, val groupId: String, val price: String = "")
