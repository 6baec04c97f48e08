/*
 * Full-screen loading view that plays a staged progress animation and an animated caption while a
 * game starts, and can load an interstitial splash ad alongside. onRunningGame picks the progress
 * speed from the config's maxCount, fills in the game icon and name, and calls showSplashAd only
 * when asked. showAndLoading starts the caption, and hide or dispose stop the animators and cancel
 * the main-thread scope. The ad path races a 3-second timeout against the ad load, with
 * splashHasOverTime and splashAdJob as shared state, and closeSplashAd reports the end through
 * callback.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutLoadingMotionABinding
import com.talratra.guang.adsource.mediatomsource.AdContainer
import com.talratra.guang.adsource.mediatomsource.AdRequest
import com.talratra.guang.adsource.mediatomsource.ErrorDetail
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder
import com.talratra.guang.adsource.mediatomsource.SimpleAdListener
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Collections

class GameBusinessSplashAdLoadingAView @JvmOverloads constructor(
   context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
   /**
    * Main-dispatcher scope. Once dispose cancels it, coroutines launched later in it do not run,
    * so the timeout path is lost if the view is reused after hide.
    */
   private val scope = CoroutineScope(Dispatchers.Main)
   private var loadingAnimatorSet: AnimatorSet? = null
   private var tipsAnimator: ValueAnimator? = null
   private var splashAdHolder: InterstitialHolder? = null
   private var tips: String = StringDecoder.decode("")
   private val binding: WanGameBusinessLayoutLoadingMotionABinding
   var callback: GameBusinessSplashAdLoadingView.SplashCloseListener? = null
   
   init {
      LayoutInflater.from(context)
         .inflate(R.layout.wan_game_business_layout_loading_motion_a, this)
      binding = WanGameBusinessLayoutLoadingMotionABinding.bind(this)
   }
   
   private fun closeSplashAd() {
      // Because this acts only while a holder exists, dismissed, closed and error callbacks
      // arriving together still clear the container and fire onClosed only once.
      splashAdHolder?.let {
         binding.flSplash4Ad.removeAllViews()
         splashAdHolder = null
         callback?.onClosed()
      }
   }
   
   /**
    * multiple scales all four stage durations. At 1F the stages last 2000, 3000, 1000 and 500 ms,
    * 6500 ms in total, and the animated value stops at 95, not 100.
    */
   private fun loadingAnimatorSet(multiple: Float) {
      val target = binding.progressBar
      val animatorOne = ObjectAnimator.ofFloat(target, StringDecoder.decode(""), 0f, 50f).apply {
         duration = (2000 * multiple).toLong()
         interpolator = AccelerateDecelerateInterpolator()
      }
      val animatorTwo = ObjectAnimator.ofFloat(target, StringDecoder.decode(""), 50f, 75f).apply {
         duration = (3000 * multiple).toLong()
         interpolator = LinearInterpolator()
      }
      val animatorThe = ObjectAnimator.ofFloat(target, StringDecoder.decode(""), 75f, 90f).apply {
         duration = (1000 * multiple).toLong()
         interpolator = LinearInterpolator()
      }
      val animatorFour = ObjectAnimator.ofFloat(target, StringDecoder.decode(""), 90f, 95f).apply {
         duration = (500 * multiple).toLong()
         interpolator = LinearInterpolator()
      }
      loadingAnimatorSet = AnimatorSet().apply {
         playSequentially(animatorOne, animatorTwo, animatorThe, animatorFour)
         addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            
            }
            
            // Switches the caption's base text once the last stage ends; the tips animator reads
            // tips on every frame, so the change shows on the next update.
            override fun onAnimationEnd(animation: Animator?) {
               tips = StringDecoder.decode("")
            }
            
            override fun onAnimationCancel(animation: Animator?) {
            
            }
            
            override fun onAnimationRepeat(animation: Animator?) {
            
            }
         })
         start()
      }
   }
   
   private fun showSplashAd(gameConfig: GameConfig) {
      val splashAdContainer = AdContainer()
      splashAdContainer.containerView = binding.flSplash4Ad
      splashAdHolder = InterstitialHolder(
         context, AdRequest(StringDecoder.decode("")), splashAdContainer, object : SimpleAdListener() {
            override fun onAdDismissed() {
               super.onAdDismissed()
               KeyValueStore.track(StringDecoder.decode(""))
               closeSplashAd()
            }
            
            override fun onAdShown() {
               super.onAdShown()
               KeyValueStore.track(StringDecoder.decode(""))
            }
            
            override fun onAdClosed() {
               super.onAdClosed()
               KeyValueStore.track(StringDecoder.decode(""))
               closeSplashAd()
            }
            
            override fun onAdError(error: ErrorDetail?) {
               super.onAdError(error)
               KeyValueStore.log(StringDecoder.decode("") + error?.message)
               closeSplashAd()
            }
            
            // A failure after the timeout is only logged, because the timeout branch has already
            // tried to show the ad.
            override fun onAdFailed(msg: String?) {
               super.onAdFailed(msg)
               KeyValueStore.log(StringDecoder.decode("") + msg + StringDecoder.decode("") + splashHasOverTime)
               if (!splashHasOverTime) {
                  KeyValueStore.track(StringDecoder.decode(""))
                  splashAdJob?.cancel()
                  closeSplashAd()
               }
            }
            
            override fun onAdLoaded() {
               super.onAdLoaded()
               KeyValueStore.log(StringDecoder.decode("") + splashHasOverTime)
               // If the load finishes before the 3-second timeout, the timer is cancelled and the
               // ad is shown at once; a load after the timeout is ignored here.
               if (!splashHasOverTime) {
                  KeyValueStore.track(StringDecoder.decode(""))
                  splashAdJob?.cancel()
                  splashAdHolder?.let {
                     updateShow()
                     (context as? Activity)?.let { activity ->
                        it.show(activity)
                     }
                  }
               }
            }
         })
      Glide.with(context).load(gameConfig.config?.subtitle ?: "").into(binding.ivSplashAdLogo)
      binding.tvSplashAdName.text = gameConfig.config?.description ?: ""
      // Resets the race state before each new load so that an earlier timeout cannot suppress this
      // load's callbacks.
      splashHasOverTime = false
      splashAdJob?.cancel()
      splashAdJob = scope.launch {
         delay(3000L)
         KeyValueStore.log(StringDecoder.decode(""))
         // Set before showing, so any later onAdLoaded or onAdFailed skips its own handling.
         splashHasOverTime = true
         //超时后直接展示广告，调试模式下弹出吐司
         splashAdHolder?.let {
            (context as? Activity)?.let { activity ->
               updateShow()
               if (GameBusinessSdk.isDebugMode()) {
                  ToastUtils.showShort(StringDecoder.decode(""))
               }
               // On timeout the holder is shown through showWithDelay with -1, without waiting for
               // onAdLoaded.
               it.showWithDelay(activity, -1)
            }
         }
      }
      // The load starts only after splashAdJob is assigned, so load callbacks can always find the
      // timer to cancel.
      splashAdHolder?.load()
   }
   
   @SuppressLint("")
   private fun tipsAnimatorSet() {
      // Cycles from 0 to 4 over 1500 ms and repeats, so the caption grows by up to four copies of
      // a decoded suffix and then restarts. 4 is also used when the animated value is not an Int.
      tipsAnimator = ValueAnimator.ofInt(0, 4).apply {
         duration = 1500
         repeatCount = ValueAnimator.INFINITE
         repeatMode = ValueAnimator.RESTART
         addUpdateListener { animation ->
            val value = animation?.animatedValue as? Int ?: 4
            binding.tvLoading.text = tips + Collections.nCopies(value, StringDecoder.decode("")).joinToString("")
         }
         start()
      }
   }
   
   private fun updateShow() {
      binding.clSplash4Ad.visibility = View.VISIBLE
   }
   
   /**
    * Stops both animators and the timeout coroutine but does not release splashAdHolder or invoke
    * callback.
    */
   fun dispose() {
      scope.cancel()
      loadingAnimatorSet?.cancel()
      tipsAnimator?.cancel()
   }
   
   fun hide() {
      visibility = View.GONE
      dispose()
   }
   
   private var splashHasOverTime = false
   
   private var splashAdJob: Job? = null
   
   fun onRunningGame(gameConfig: GameConfig, needShowAd: Boolean) {
      val maxCount: Int = gameConfig.config?.maxCount ?: 0
      // Example: maxCount 50 falls in 41..60, which gives 1.5F and a total progress animation of
      // 9750 ms. A missing config, 0 or anything up to 20 keeps 1F, and anything over 100 gives
      // 2F.
      val multiple = when (maxCount) {
         in 21..40 -> {
            1.25F
         }
         in 41..60 -> {
            1.5F
         }
         in 61..80 -> {
            1.75F
         }
         in 81..100 -> {
            1.9F
         }
         else -> {
            if (maxCount > 100) 2F else 1F
         }
      }
      loadingAnimatorSet(multiple)
      Glide.with(context).load(gameConfig.config?.subtitle ?: "").into(binding.ivGameIcon)
      binding.tvGameName.text = gameConfig.config?.description ?: ""
      if (needShowAd) {
         showSplashAd(gameConfig)
      }
   }
   
   /**
    * The caption animation starts apart from onRunningGame, so callers decide when it appears.
    */
   fun showAndLoading() {
      tipsAnimatorSet()
   }
}
