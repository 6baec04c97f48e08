package com.talratra.guang.adsource.mediatomsource

/** A cached ad that a fresh load must beat on price. */
class CacheBiddingInfo {
    var positionId = ""
    var sourceType = ""
    var ecpm = 0.0
    var sessionId = ""
    var loadTime = 0L
}
