/*
 * Warms caches for the cold-start popup's game list. It queues a disk-cache preload of each game
 * picture, then loads three Lottie animations in turn on a background coroutine, logging each
 * success and reporting each failure message. The picture loads are only queued, so the method
 * returns before any of them finishes.
 */
package com.daltatix.yhyyb.utils

import android.app.Application
import com.airbnb.lottie.LottieCompositionFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.ColdStartPopManager
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 自定义资源预加载管理类
 */
object ResourcePreloadManager {
    /**
     * The three keys are decoded once, when the object is first initialized.
     */
    @JvmField
    val stringKeyOne = StringDecoder.decode("")
    @JvmField
    val stringKeyTwo = StringDecoder.decode("")
    @JvmField
    val stringKeyThree = StringDecoder.decode("")

    /**
     * 预加载图片和动画资源
     */
    fun preloadPoster4RecommendGame() {
        // Missing pop data or a missing game list yields an empty list: no pictures are preloaded,
        // but the animations still load.
        val list = ColdStartPopManager.getInstance().getPopData()?.gameList ?: emptyList()

        // 预加载列表中的图片
        for (info in list) {
            // The application context keeps these loads off any activity lifecycle;
            // DiskCacheStrategy.ALL stores both the source and the transformed image on disk.
            Glide.with(ActivityTracker.getApplication()).load(info.pictureUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL).preload()
        }

        // GlobalScope runs the blocking fromUrlSync calls off the main thread, and no screen
        // cancels the coroutine; the three loads run one after another, not in parallel.
        GlobalScope.launch {
            val application: Application = ActivityTracker.getApplication()

            // 同步加载第一个动画
            val compositionResult1 = LottieCompositionFactory
                .fromUrlSync(application, StringDecoder.decode(""))

            // value is null when loading fails, and exception then holds the cause, whose message
            // is appended to the reported event; when both are null, nothing is logged or
            // reported.
            val composition1 = compositionResult1.value

            if (composition1 != null) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
            } else if (compositionResult1.exception != null) {
                EventReporter.reportEvent(StringDecoder.decode("") + compositionResult1.exception?.message)
            }

            // 加载第二个动画
            val compositionResult2 = LottieCompositionFactory
                .fromUrlSync(application, StringDecoder.decode(""))

            val composition2 = compositionResult2.value

            if (composition2 != null) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
            } else if (compositionResult2.exception != null) {
                EventReporter.reportEvent(StringDecoder.decode("") + compositionResult2.exception?.message)
            }

            // 加载第三个动画
            val compositionResult3 = LottieCompositionFactory
                .fromUrlSync(application, StringDecoder.decode(""))

            val composition3 = compositionResult3.value

            if (composition3 != null) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
            } else if (compositionResult3.exception != null) {
                EventReporter.reportEvent(StringDecoder.decode("") + compositionResult3.exception?.message)
            }
        }
    }
}
