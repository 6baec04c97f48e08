package com.talratra.guang.adsource.mediatomsource

import java.util.UUID

/** A request for the ad of one position; the session id names this load in reports. */
class AdRequest(val positionId: String) {
    val sessionId: String = UUID.randomUUID().toString()
}
