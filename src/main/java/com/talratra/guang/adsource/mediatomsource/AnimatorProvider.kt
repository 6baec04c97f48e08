package com.talratra.guang.adsource.mediatomsource

import android.animation.Animator
import android.view.View

/**
 * 动画提供者接口
 */
interface AnimatorProvider {
    fun createAnimators(view: View): Array<Animator>
}
