package com.talratra.guang.adsource.mediatomsource

/** URL templates of the H5 pages (String.format patterns). */
object WebUrls {
    @JvmField val WEB_PAGE_WITH_ID = StringDecoder.decode("")
    @JvmField val WEB_PAGE_WITH_VALUE = StringDecoder.decode("")
    @JvmField val RECORD_PAGE = StringDecoder.decode("")
    @JvmField val DETAIL_PAGE = StringDecoder.decode("")
    @JvmField val SETTINGS_PAGE = StringDecoder.decode("")
    @JvmField val NOTICE_PAGE = StringDecoder.decode("")
    @JvmField val MESSAGE_PAGE = StringDecoder.decode("")
    @JvmField val REPORT_PAGE = StringDecoder.decode("")
    @JvmField val ORDER_PAGE = StringDecoder.decode("")
    @JvmField val COUPON_PAGE = StringDecoder.decode("")
    @JvmField val HELP_PAGE = StringDecoder.decode("")
    @JvmField val ACCOUNT_PAGE = StringDecoder.decode("")
    @JvmField val PAYMENT_PAGE = StringDecoder.decode("")
    @JvmField val HOME_PAGE = StringDecoder.decode("")
    @JvmField val DETAIL_URL = StringDecoder.decode("")
    @JvmField val SEARCH_PAGE = StringDecoder.decode("")
    @JvmField val PROFILE_PAGE = StringDecoder.decode("")
    @JvmField val FEEDBACK_PAGE = StringDecoder.decode("")
    @JvmField val PRIVACY_PAGE = StringDecoder.decode("")
    @JvmField val AGREEMENT_PAGE = StringDecoder.decode("")
    @JvmField val VIP_PAGE = StringDecoder.decode("")
    @JvmField val INVITE_PAGE = StringDecoder.decode("")
    @JvmField val REWARD_PAGE = StringDecoder.decode("")
    @JvmField val TASK_PAGE = StringDecoder.decode("")
}
