package com.talratra.guang.adsource.mediatomsource

/** A stage of the game whose task sync began; [level] is the stage or task id. */
class RedPacketError(val level: String)
