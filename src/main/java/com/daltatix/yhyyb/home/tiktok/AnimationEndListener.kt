package com.daltatix.yhyyb.home.tiktok

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

// Added for each like animation: leaves the animator once that animation has ended.
class AnimationEndListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animation.removeListener(this)
    }
}
