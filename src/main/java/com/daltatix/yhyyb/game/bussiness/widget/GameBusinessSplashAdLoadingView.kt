/*
 * Hosts the game loading screen: a progress bar driven by an online or offline loading strategy, a
 * tips line with cycling dots, the game's icon and name, and an optional splash interstitial ad in
 * flSplash4Ad. loadingBegin picks the strategy that later progress, game and dispose calls pass
 * through. onRunningGame fills in the game info and may start the ad, whose load races a 3-second
 * timeout coroutine. The ad frame fades in with the MotionLayout transition to R.id.end and back
 * to R.id.start on close, when callback is notified; dispose cancels the coroutine scope and the
 * tips animator.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutLoadingMotionBinding
import com.talratra.guang.adsource.mediatomsource.AdContainer
import com.talratra.guang.adsource.mediatomsource.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import com.talratra.guang.adsource.mediatomsource.ErrorDetail
import com.talratra.guang.adsource.mediatomsource.GameLogger
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder
import kotlinx.coroutines.Job
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.LoadingCallbacks
import com.talratra.guang.adsource.mediatomsource.OfflineLoadingStrategy
import com.talratra.guang.adsource.mediatomsource.OnlineLoadingStrategy
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.talratra.guang.adsource.mediatomsource.AdRequest
import com.talratra.guang.adsource.mediatomsource.SimpleAdListener
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Collections
import kotlin.jvm.JvmOverloads

class GameBusinessSplashAdLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * Shared by the ad timeout job and the failure placeholder delay; once dispose cancels it,
     * coroutines launched here are cancelled at once.
     */
    private val scope = CoroutineScope(AppDispatchers.scope)

    private val binding: WanGameBusinessLayoutLoadingMotionBinding

    /**
     * Prefix of the loading text; each animator frame reads the current value, so a reassignment
     * in onLoadingEnd shows on the next frame.
     */
    private var tips: String = StringDecoder.decode("")

    private var tipsAnimator: ValueAnimator? = null

    interface SplashCloseListener {
        fun onClosed()
    }

    /**
     * Notified when closeSplashAd clears a non-null holder, so at most once per ad.
     */
    var callback: SplashCloseListener? = null

    /**
     * Timeout for the current ad; cancelled when the ad loads or fails before it fires, and
     * replaced on each showSplashAd.
     */
    private var splashAdJob: Job? = null

    // 标记启动页广告是否已超时
    private var splashHasOverTime = false

    // 标记是否是离线模式
    private var downloadOfflineMode = false

    // 启动页广告
    private var splashAdHolder: InterstitialHolder? = null
    /**
     * Set only in loadingBegin; while null, updateDownloadProgress, loadGame and dispose skip the
     * strategy.
     */
    private var loadingProgressStrategy: LoadingCallbacks? = null

    init {
        LayoutInflater.from(context).inflate(
            R.layout.wan_game_business_layout_loading_motion,
            this
        )
        // Binds to this view itself, since the layout was just inflated into it.
        binding = WanGameBusinessLayoutLoadingMotionBinding.bind(this)

        // 监听过渡动画，协调广告透明度变化
        binding.motionLayout.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int
            ) {
            }

            override fun onTransitionChange(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {
                // Alpha equals the transition progress, e.g. 0.5 halfway, so the ad frame fades
                // with the MotionLayout transition.
                binding.flSplash4Ad.alpha = progress
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {
            }
        })
        // 设置初始透明状态
        binding.flSplash4Ad.alpha = 0f
        // 设置“适龄提示”
        binding.appropriateAgeTips.visibility = GONE
    }

    /**
     * 更新下载进度
     */
    fun updateDownloadProgress(progress: Float) {
        // The strategy reports back through onProgressUpdate to move the bar; ignored before
        // loadingBegin.
        loadingProgressStrategy?.onProgress(progress)
    }

    fun loadingBegin(
        gameConfig: GameConfig,
        downloadOfflineMode: Boolean
    ) {
        // Both strategies get the same two callbacks: onProgressUpdate moves the bar and
        // onLoadingEnd resets the tips text.
        loadingProgressStrategy = if (downloadOfflineMode) {
            OfflineLoadingStrategy(::onProgressUpdate, ::onLoadingEnd)
        } else {
            OnlineLoadingStrategy(::onProgressUpdate, ::onLoadingEnd)
        }
        // Non-null here, as it was assigned just above.
        loadingProgressStrategy!!.onAdEnd(gameConfig)
        this.downloadOfflineMode = downloadOfflineMode
    }

    private fun onLoadingEnd() {
        tips = StringDecoder.decode("")
    }

    private fun onProgressUpdate(progress: Float) {
        binding.progressBar.progress = progress
    }

    fun loadGame(gameConfig: GameConfig) {
        // Does nothing if loadingBegin has not run yet.
        loadingProgressStrategy?.onAdShow(gameConfig)
    }


    fun onRunningGame(gameConfig: GameConfig, showGameAd: Boolean) {
        // A null config or field falls back to an empty string, so Glide and the text view still
        // get a value.
        Glide.with(context)
            .load(gameConfig.config?.subtitle ?: "")
            .into(binding.ivGameIcon)
        binding.tvGameName.text = gameConfig.config?.description ?: ""
        // The ad is only requested here; without showGameAd the ad frame stays transparent and
        // callback is never called.
        if (showGameAd) {
            showSplashAd(gameConfig)
        }
    }

    fun showAndLoading() {
        // Only starts the tips animation; visibility is left as it is.
        tipsAnimatorSet()
    }

    fun dispose() {
        // Cancelling the scope first stops a pending timeout or placeholder coroutine from
        // touching the ad views afterwards.
        scope.cancel()
        this.loadingProgressStrategy?.onPrepare()
        tipsAnimator?.cancel()
    }

    fun hide() {
        this.visibility = GONE
        // Hides the view, then releases it through dispose.
        dispose()
    }


    /**
     * Builds the interstitial into flSplash4Ad, arms a 3-second timeout, then loads; the timeout
     * is armed before load so a quick onAdLoaded finds splashAdJob to cancel.
     */
    private fun showSplashAd(gameConfig: GameConfig) {
        val adContainer = AdContainer()
        adContainer.containerView = binding.flSplash4Ad
        splashAdHolder = InterstitialHolder(
            context,
            AdRequest(StringDecoder.decode("")),
            adContainer,
            object : SimpleAdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    getGRController()?.log(StringDecoder.decode("") + splashHasOverTime)
                    // 如果已经超时，不再显示
                    if (splashHasOverTime) return
                    KeyValueStore.instance.log(StringDecoder.decode(""))
                    splashAdJob?.cancel() // 取消超时 Job
                    // Checked because closeSplashAd may already have cleared the holder.
                    if (splashAdHolder != null) {
                        updateShow()
                        (context as? Activity)?.let {
                            splashAdHolder!!.show(it)
                        }
                    }
                }

                override fun onAdError(error: ErrorDetail?) {
                    super.onAdError(error)
                    getGRController()?.log(StringDecoder.decode("") + error?.message)
                    // Shows the placeholder image, then closes after 800 ms.
                    updateShowFailed()
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    getGRController()?.log(StringDecoder.decode(""))
                    closeSplashAd()
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    getGRController()?.log(StringDecoder.decode(""))
                }

                override fun onAdShown() {
                    super.onAdShown()
                    getGRController()?.log(StringDecoder.decode(""))
                }

                override fun onAdFailed(msg: String?) {
                    super.onAdFailed(msg)
                    // 如果已经超时，不再显示
                    getGRController()?.log(StringDecoder.decode("") + msg + StringDecoder.decode("") + splashHasOverTime)
                    if (splashHasOverTime) return
                    KeyValueStore.instance.log(StringDecoder.decode(""))
                    splashAdJob?.cancel() // 取消超时 Job
                    // Closes immediately, without the placeholder used for onAdError.
                    closeSplashAd()
                }
            })
        // Reset before arming the new timeout, so an earlier timed-out ad does not make this ad's
        // callbacks return early.
        splashHasOverTime = false
        // 加入启动页广告的超时任务
        splashAdJob?.cancel()
        splashAdJob = scope.launch {
            // After 3000 ms without a load or failure, the flag makes later onAdLoaded and
            // onAdFailed return early, and the holder is shown with showWithDelay instead.
            delay(3000L)
            getGRController()?.log(StringDecoder.decode(""))
            splashHasOverTime = true
            if (splashAdHolder != null) {
                (context as? Activity)?.let {
                    updateShow()
                    if (GameBusinessSdk.isOnline()) {
                        // The toast appears only when the SDK reports online mode.
                        ToastUtils.showShort(StringDecoder.decode(""))
                    }
                    splashAdHolder!!.showWithDelay(it, -1)
                }
            }
        }
        splashAdHolder?.load()
    }

    private fun getGRController(): GameLogger? {
        // Keyed by this context's toString; the result may be null, so each caller uses a safe
        // call.
        return ServiceLocator.getService(context.toString())
    }


    private fun closeSplashAd() {
        KeyValueStore.instance.log(StringDecoder.decode("") + splashAdHolder)
        // The null check makes repeated calls harmless: a second close neither reverses the
        // transition again nor notifies callback twice.
        if (splashAdHolder != null) {
            binding.flSplash4Ad.removeAllViews()
            binding.motionLayout.transitionToState(R.id.start)
            splashAdHolder = null
            callback?.onClosed()
        }
    }

    private fun updateShow() {
        binding.flSplash4Ad.visibility = VISIBLE
        // Starts the transition whose progress drives the frame's alpha in the listener.
        binding.motionLayout.transitionToState(R.id.end)
    }

    private fun updateShowFailed() {
        // Runs in the view's scope, so after dispose neither the placeholder nor the close
        // happens.
        scope.launch {
            binding.flSplash4Ad.setBackgroundResource(R.mipmap.wan_game_business_splash_ad_placeholder)
            delay(800)
            closeSplashAd()
        }
    }

    @SuppressLint("")
    private fun tipsAnimatorSet() {
        // Cycles 0 to 4 over 1500 ms and restarts, so the text gets 0 to 4 appended copies; e.g.
        // value 3 gives tips plus three copies.
        val tipsAnimator = ValueAnimator.ofInt(0, 4).apply {// 创建一个从0到4的整数ValueAnimator
            duration = 1500L // 设置动画总时长
            repeatCount = ValueAnimator.INFINITE // 无限循环
            repeatMode = ValueAnimator.RESTART
            addUpdateListener { animation ->
                // animation.animatedValue 会是从 0 到 4 之间的整数
                val dotCount = animation?.animatedValue as? Int ?: 4
                binding.tvLoading.text = this@GameBusinessSplashAdLoadingView.tips + java.util.Collections.nCopies(dotCount, StringDecoder.decode("")).joinToString("")
            }
        }
        tipsAnimator.start()
        this.tipsAnimator = tipsAnimator
    }

    private var loadingAnimatorSet: AnimatorSet? = null

}
