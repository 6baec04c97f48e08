package com.talratra.guang.adsource.mediatomsource

/** What a rewarded video paid: the amount and the red-bag count. */
class VideoAdRewardInfo(val amount: Double, val times: Int)
