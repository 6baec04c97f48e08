package com.talratra.guang.adsource.mediatomsource

/** One load round of a position, which the preloader fills again once it is finished. */
class AdLoaderStratifyGroup(val holder: InterstitialHolder) {
    @JvmField val groupId = holder.groupId
    @JvmField val logPrefix = "[" + holder.positionId + "] "
    val positionId get() = holder.positionId
    var isRoundFinished = false
}
