package com.talratra.guang.adsource.mediatomsource

import android.app.Application
import com.blankj.utilcode.util.ActivityUtils

/** How many of the app's activities are alive. */
object ActivityCounter {
    @JvmStatic
    fun getActivityCount(application: Application): Int = ActivityUtils.getActivityList().size
}
