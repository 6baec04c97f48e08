package com.talratra.guang.adsource.mediatomsource

import android.app.Activity
import android.view.View

interface ViewEventListener {
    /**
     * 当View发生事件时回调
     * @param activity 所在Activity
     * @param view 发生事件的View
     * @param eventType 发生的事件
     * @param params 收集到的事件信息
     */
    fun onViewEvent(activity: Activity?, view: View?, eventType: String, params: Map<String, String>)
}
