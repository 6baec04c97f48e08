package com.talratra.guang.adsource.mediatomsource

/** The app's handle on greenrobot's default bus. */
object EventBus {
    @JvmStatic
    fun getDefault(): org.greenrobot.eventbus.EventBus = org.greenrobot.eventbus.EventBus.getDefault()

    @JvmStatic
    fun getInstance() = getDefault()
}
