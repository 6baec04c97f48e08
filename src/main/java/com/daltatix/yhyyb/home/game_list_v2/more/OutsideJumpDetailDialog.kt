/*
 * Shows a bottom popup for one game item with its icon, name, reward text and task plan list, plus
 * one button that either launches the installed package or starts a download. downloadApp checks
 * deduplication through GameApi, then downloadAppPart2 hands the package URL to
 * ExternalLinkHandler with a callback. An animator fills the bar to 30 while real progress catches
 * up, and updateRealDownloadProgress merges real and displayed progress and reports threshold
 * events. On completion the package is installed and InstallCheckTimer starts. A static weak
 * reference lets showDialog dismiss the previous dialog it showed, and an activity lifecycle
 * observer refreshes the buttons on resume.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.animation.doOnCancel
import androidx.core.animation.doOnEnd
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogOutsideJumpDetailBinding
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel
import com.talratra.guang.adsource.mediatomsource.loadImage
import com.talratra.guang.adsource.mediatomsource.InstallCheckTimer
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.ExternalLinkHandler
import com.talratra.guang.adsource.mediatomsource.Logger
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.DownloadCallback
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.DownloadTask

import java.lang.ref.WeakReference

import kotlin.math.min

/**
 * 外跳任务详情弹窗
 *
 * 下载完成后自动安装
 */
@SuppressLint("ViewConstructor")
class OutsideJumpDetailDialog(
    context: Context,
    private val wrapper: GameListV2ViewModel.GameItemWrapper
) : BottomPopupView(context), LifecycleObserver {

    /**
     * Set in onCreate and null before it, so every access either uses a safe call or returns
     * early.
     */
    private var binding: DialogOutsideJumpDetailBinding? = null

    /**
     * Created lazily on first use, which is in onCreate.
     */
    private val adapter: OutsideJumpDetailAdapter by lazy {
        OutsideJumpDetailAdapter()
    }

    /** 当前下载任务。  */
    private var currentDownloadTask: DownloadTask? = null
    /**
     * Non-null only while the initial fill animation runs, because doOnEnd and doOnCancel clear
     * it; updateRealDownloadProgress uses this to tell whether the animation still owns the bar.
     */
    private var to30Animator: ValueAnimator? = null
    /**
     * Moves the displayed progress from 0 to PROGRESS_DOWNLOAD_INITIAL over 1000 ms, so the bar
     * moves before any bytes are reported.
     */
    private fun animateToDownload30Percent() {
        val valueAnimator = ValueAnimator.ofFloat(0f, PROGRESS_DOWNLOAD_INITIAL)
        valueAnimator.addUpdateListener {
            // Falls back to 0f if the animated value is not a Float.
            val value = it.animatedValue as? Float ?: 0f
            binding?.pbDownload?.progress = value
        }
        valueAnimator.doOnEnd {
            to30Animator = null
        }
        valueAnimator.doOnCancel {
            to30Animator = null
        }
        valueAnimator.duration = 1000
        valueAnimator.start()
        to30Animator = valueAnimator
    }

    /** 取消下载。  */
    private fun cancelDownload() {
        // Does nothing when no task is stored, and does not clear currentDownloadTask itself; the
        // callbacks' resetDownloadState does that.
        currentDownloadTask?.let {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + it.url)
            it.cancel()
            ToastUtils.showShort(StringDecoder.decode(""))
        }
    }

    /** 下载 app。  */
    private fun downloadApp() {
        // Cancels any earlier task first, so one dialog does not drive two downloads.
        cancelDownload()
        // The reply can arrive after the dialog is gone, so isDismiss skips it; on a false result
        // only a toast is shown and the buttons stay as they were.
        GameApi.getPackageDeduplication(wrapper.item.prdId) { result, backCode, message, data ->
            if (isDismiss) return@getPackageDeduplication
            if (result) {
                downloadAppPart2()
            } else {
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        }
    }

    private fun downloadAppPart2() {
        // Resets the per-download flags so the threshold events can fire again for each new
        // download.
        isRecord50Percent = false
        isRecord75Percent = false
        // Hides both buttons and shows the bar before the task exists.
        updateDownloadBtnStatus()
        var progress = 0f
        val result = ExternalLinkHandler.download(
            packageUrl = wrapper.item.packageUrl,
            productName = wrapper.item.productName,
            packageName = wrapper.item.packageName,
            object : DownloadCallback() {

                override fun onProgress(task: DownloadTask?, downloaded: Int, total: Int) {
                    // Percentage as a float, e.g. 3,000,000 of 10,000,000 bytes gives 30f.
                    progress = (downloaded * 100f) / total
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + progress)
                    updateRealDownloadProgress(progress)
                }

                override fun onWait(task: DownloadTask?, pos: Int, queueSize: Int) {
                }

                // Acts only when the task has a path; otherwise nothing happens.
                override fun onCompleted(task: DownloadTask?) {
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + task?.path)
                    task?.path?.let { path ->
                        //补充一些进度
                        updateRealDownloadProgress(100f)
                        ExternalLinkHandler.install(path)

                        // 启动全局安装检测定时器
                        InstallCheckTimer.startInstallCheck(
                            wrapper.item.prdId,
                            wrapper.item.productName,
                            wrapper.item.packageName
                        )

                        EventReporter.newEvent(StringDecoder.decode(""))
                            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                            .putString(StringDecoder.decode(""), wrapper.item.prdId)
                            .putString(StringDecoder.decode(""), wrapper.item.productName)
                            .send()
                        // Clearing the task lets onResume refresh the buttons, for example to the
                        // continue button after install.
                        resetDownloadState()
                    }
                }

                override fun onStart(task: DownloadTask?) {
                }

                override fun onError(task: DownloadTask?, t: Throwable?) {
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + (t?.message ?: ""))
                    // Restores the install-dependent button and hides the bar.
                    resetBtnStatus()
                    ToastUtils.showShort(StringDecoder.decode(""))
                    resetDownloadState()
                }

                override fun onPaused(task: DownloadTask?, downloaded: Int, total: Int) {
                    Logger.debug(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + (downloaded * 100f / total).toInt()
                    )
                    // Clears the task but leaves the bar visible; buttons refresh on the next
                    // resume.
                    resetDownloadState()
                }

                // Shared by completion, error and pause; cancelling the animator triggers
                // doOnCancel, which nulls to30Animator.
                private fun resetDownloadState() {
                    currentDownloadTask = null
                    to30Animator?.cancel()
                }
            }
        )
        try {
            // getOrThrow throws when download returned a failure, and the catch restores the
            // buttons.
            val task = result.getOrThrow()
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + task.url)
            // The task is stored and the fill animation started only after a successful start.
            currentDownloadTask = task
            animateToDownload30Percent()
        } catch (e: Exception) {
            e.printStackTrace()
            resetBtnStatus()
        }
    }

    /**
     * Each flag lets its event be sent once per download.
     */
    private var isRecord50Percent = false
    private var isRecord75Percent = false


    /**记录下载进度, 显示下载进度*/
    private fun recordDisplayDownloadProgress() {
        // Reads the displayed progress, not the real one.
        val binding = this.binding ?: return
        val progress = binding.pbDownload.progress
        // This branch has no once-flag, so each call at exactly 100 sends the event.
        if (progress == 100f) {
            EventReporter.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), wrapper.item.prdId)
                .putString(StringDecoder.decode(""), wrapper.item.productName)
                .send()
        } else if (progress >= 75) {
            // If the bar passes 75 before 50 was recorded, e.g. a jump from 40 to 80, both events
            // go out in this one call, the 50 one first.
            if (!isRecord50Percent) {
                EventReporter.newEvent(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), wrapper.item.prdId)
                    .putString(StringDecoder.decode(""), wrapper.item.productName)
                    .send()
                isRecord50Percent = true
            }

            if (!isRecord75Percent) {
                EventReporter.newEvent(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), wrapper.item.prdId)
                    .putString(StringDecoder.decode(""), wrapper.item.productName)
                    .send()
                isRecord75Percent = true
            }
        } else if (progress >= 50) {
            if (!isRecord50Percent) {
                EventReporter.newEvent(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), wrapper.item.prdId)
                    .putString(StringDecoder.decode(""), wrapper.item.productName)
                    .send()
                isRecord50Percent = true
            }
        }
    }

    /** 根据安装状态显示继续游戏按钮或下载游戏按钮。  */
    private fun resetBtnStatus() {
        val binding = binding ?: return
        // Installed packages get the continue button, others the download button; the bar is
        // hidden in both cases.
        if (ExternalLinkHandler.isInstalled(wrapper.item.packageName)) {
            binding.tvContinueGame.visibility = View.VISIBLE
            binding.tvDownloadGame.visibility = View.GONE
            binding.flDownloadProgress.visibility = View.GONE
            // Debounced click launches the package and then dismisses through the static
            // dismissCurrent, which acts on the dialog stored by showDialog.
            ClickUtils.applySingleDebouncing(binding.tvContinueGame) {
                ExternalLinkHandler.launchApp(wrapper.item.packageName)
                dismissCurrent()
                EventReporter.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), wrapper.item.prdId)
                    .putString(StringDecoder.decode(""), wrapper.item.productName)
                    .send()
            }
        } else {
            binding.tvContinueGame.visibility = View.GONE
            binding.tvDownloadGame.visibility = View.VISIBLE
            binding.flDownloadProgress.visibility = View.GONE
            // Debounced click starts the deduplication check and download.
            ClickUtils.applySingleDebouncing(binding.tvDownloadGame) {
                downloadApp()

                EventReporter.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), wrapper.item.prdId)
                    .putString(StringDecoder.decode(""), wrapper.item.productName)
                    .send()
            }
        }
    }


    /** 两个按钮都会被隐藏，显示下载进度条。  */
    private fun updateDownloadBtnStatus() {
        // No-op before onCreate has bound the views.
        binding?.let {
            it.tvContinueGame.visibility = View.GONE
            it.tvDownloadGame.visibility = View.GONE
            it.flDownloadProgress.visibility = View.VISIBLE
        }
    }

    /** 更新真实下载进度。  */
    private fun updateRealDownloadProgress(realProgress: Float) {
        val binding = binding ?: return
        val displayProgress = binding.pbDownload.progress
        // Local copy so the null check smart-casts.
        val to30Animator = to30Animator
        if (to30Animator != null) {
            // While the animator runs, real progress below 30 is ignored; at 30 or more the
            // animation stops and the bar jumps to the real value.
            if (realProgress >= PROGRESS_DOWNLOAD_INITIAL) {
                to30Animator.cancel()
                binding.pbDownload.progress = realProgress
            }
        } else if (realProgress < displayProgress) {
            // 真实进度落后于显示进度时, 显示进度缓慢递增
            if (displayProgress < 98) {
                // Real progress lags the display, so the bar creeps per callback: 30 becomes 31,
                // but 85 becomes 85.05, since steps shrink from 80.
                binding.pbDownload.progress =
                    displayProgress + (if (displayProgress >= 80) 0.05f else 1f)

            } else {
                // From 98 on the bar holds its value, capped at 100.
                binding.pbDownload.progress = min(100f, displayProgress)
            }
        } else {
            // Real progress has caught up or passed the display, so it is shown directly.
            binding.pbDownload.progress = realProgress
        }
        // Every update checks the thresholds, so events follow the displayed value.
        recordDisplayDownloadProgress()
    }

    /**
     * Removes the observer added in doAfterShow so the activity no longer calls onResume here.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        (context as? FragmentActivity)?.lifecycle?.removeObserver(this@OutsideJumpDetailDialog)
    }

    /**
     * Registers the observer only when the context is a FragmentActivity; otherwise onResume never
     * fires.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        (context as? FragmentActivity)?.lifecycle?.addObserver(this@OutsideJumpDetailDialog)
        EventReporter.newEvent(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), wrapper.item.prdId)
            .putString(StringDecoder.decode(""), wrapper.item.productName)
            .send()
    }

    override fun onCreate() {
        super.onCreate()
        // Binds against the rootView inside bottomPopupContainer, not the whole popup.
        binding = DialogOutsideJumpDetailBinding.bind(bottomPopupContainer.findViewById<ConstraintLayout>(R.id.rootView))
        binding?.ivClose?.setOnClickListener {
            dismissCurrent()
        }

        // 设置游戏图标
        val radii = context.resources.getDimensionPixelSize(R.dimen.wan_dp_14)
        binding?.ivGameIcon?.loadImage(
            wrapper.item.displayIconUrl,
            options = RequestOptions().transform(RoundedCorners(radii)),
            placeholder = R.drawable.bg_f4f4f4_c14
        )

        // 设置游戏信息
        binding?.tvGameName?.text = wrapper.item.productName
        // 设置任务完成金额
        binding?.tvReward?.text = "${wrapper.item.displayIncome}${StringDecoder.decode("")}"
        binding?.tvTagType2?.text = wrapper.item.appClassifyStr.toString()

        // Only activated items show the unclaimed money line; others hide it and clear its text.
        if (wrapper.item.isActivate) {
            binding?.tvRewardMoney?.visibility = View.VISIBLE
            binding?.tvRewardMoney?.text =
                "${StringDecoder.decode("")}${wrapper.item.unclaimedMoney}${StringDecoder.decode("")}"
        } else {
            binding?.tvRewardMoney?.visibility = View.GONE
            binding?.tvRewardMoney?.text = ""
        }

        binding?.rvList?.layoutManager = LinearLayoutManager(context)
        binding?.rvList?.adapter = adapter
        // Hands the adapter a new ArrayList copy of taskPlanList.
        adapter.setNewInstance(ArrayList(wrapper.item.taskPlanList))
        // With autoDownload the download starts at once and the buttons stay hidden; otherwise the
        // install-dependent button is shown.
        if (wrapper.autoDownload) {
            downloadApp()
        } else {
            resetBtnStatus()
        }
    }


    /**
     * Dismissal stops the download and the fill animation.
     */
    override fun onDismiss() {
        super.onDismiss()
        cancelDownload()
        to30Animator?.cancel()
    }


    /**
     * On returning to the activity, e.g. after an install, the buttons are refreshed unless a
     * download is running.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (currentDownloadTask == null) {
            resetBtnStatus()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_outside_jump_detail

    companion object {

        private const val PROGRESS_DOWNLOAD_INITIAL = 30f
        /**
         * Weak reference, so the static field does not keep a dismissed dialog alive.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Dismisses the stored dialog if it still exists and forgets it.
         */
        fun dismissCurrent() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun showDialog(context: Context, wrapper: GameListV2ViewModel.GameItemWrapper) {
            if (weakDialog != null) {
                dismissCurrent()
            }
            // The popup cannot be closed by touching outside; only the close button or
            // dismissCurrent closes it.
            val dialog = XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .hasShadowBg(false)
                .autoOpenSoftInput(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .asCustom(OutsideJumpDetailDialog(context, wrapper))
                .show()
            // Stored after show so dismissCurrent can close this instance later.
            weakDialog = WeakReference(dialog)
        }
    }
}
