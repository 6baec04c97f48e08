package com.talratra.guang.adsource.mediatomsource

/** A stage of the game whose task sync ended. */
class SyncTaskEndResult(val taskId: String)
