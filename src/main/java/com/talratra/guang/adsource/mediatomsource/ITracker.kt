package com.talratra.guang.adsource.mediatomsource

/** Takes the named events of a game container. */
interface ITracker {
    fun track(event: String)
}
