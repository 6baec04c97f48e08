/*
 * Shows a full-screen upgrade popup described by an UpgradeResult and drives the app download from
 * it. The companion tracks at most one dialog through a weak reference and replaces any earlier
 * dialog on show. onCreate binds the views and calls resetBtnStatus, which picks the buttons by
 * type. Type 2 offers only the update button and hides the close icon. Type 3 offers skip, update
 * and close. Any other type dismisses at once and calls onSkip. A download reports progress to the
 * bar and installs the file on completion. An error restores the buttons, and dismissing cancels
 * any running task.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogAppUpdateBinding
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.DownloadCallback
import com.talratra.guang.adsource.mediatomsource.DownloadTask
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.ExternalLinkHandler
import com.talratra.guang.adsource.mediatomsource.Logger
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.UpgradeResult
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class AppUpdateDialog(
    context: Context,
    private val versionUpgradeVo: UpgradeResult,
    private val callback: UpdateCallback
) : FullScreenPopupView(context) {

    /**
     * Called when the user skips or closes the dialog, or when the type is neither 2 nor 3.
     */
    interface UpdateCallback {
        fun onSkip()
    }

    private var binding: DialogAppUpdateBinding? = null

    /**
     * Set only after a download has started successfully. It is cleared on wait, completion or
     * error, and cancelDownload reads it.
     */
    private var currentDownloadTask: DownloadTask? = null

    companion object {

        /**
         * isShowing checks only whether this field is set, not whether the referenced dialog is
         * still alive.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * The field is cleared even if the referenced dialog was already collected.
         */
        fun dismissCurrent() {
            if (weakDialog == null) return

            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun isShowing(): Boolean {
            return weakDialog != null
        }

        /**
         * Back presses and outside touches do not dismiss the dialog. It closes only through its
         * own buttons or dismissCurrent.
         */
        fun show(
            context: Context,
            vh: UpgradeResult,
            callback: UpdateCallback
        ) {
            if (this.weakDialog != null) {
                dismissCurrent()
            }
            val view = AppUpdateDialog(
                context,
                vh,
                callback
            )
            val builder = XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .navigationBarColor(Color.parseColor(StringDecoder.decode("")))
                .asCustom(view)
            builder.show()
            view.show()
            this.weakDialog = WeakReference<BasePopupView>(view)
        }
    }

    /**
     * Does nothing when no task is recorded. Otherwise it logs the URL, cancels the task and shows
     * a toast.
     */
    private fun cancelDownload() {
        val current = this.currentDownloadTask ?: return
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + current.url)
        current.cancel()
        ContextUtils.showToast(context, StringDecoder.decode(""))
    }

    /**
     * Cancels any previous task, swaps the buttons for the progress bar, then starts the download.
     * The returned task is recorded only if the Result succeeds. A failure restores the buttons.
     */
    private fun downloadApp() {
        cancelDownload()
        updateDownloadBtnStatus()
        // Updated by the progress callback and used only for logging.
        var progress = 0f
        val downloadTask = ExternalLinkHandler.download(
            versionUpgradeVo.info?.url ?: "",
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            object : DownloadCallback() {
                override fun onProgress(
                    yy: DownloadTask?,
                    downloadeSize: Int,
                    total: Int
                ) {
                    // Example: 512 of 2048 gives 25.0. The division is in float, so a total of 0
                    // gives Infinity or NaN instead of throwing.
                    progress = downloadeSize * 100.0f / total
                    Logger.log(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + progress
                    )
                    binding?.pbDownload?.progress = progress
                }

                override fun onWait(
                    yy: DownloadTask?,
                    downloadeSize: Int,
                    total: Int
                ) {
                    val percent = (downloadeSize * 100.0f / total).toInt()
                    Logger.log(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + percent,
                    )
                    // Drops the task reference without resetting the buttons, so a later
                    // cancelDownload no longer reaches this task.
                    clearCurrentTask()
                }

                override fun onPaused(
                    yy: DownloadTask?,
                    downloadeSize: Int,
                    total: Int
                ) {

                }

                override fun onCompleted(yy: DownloadTask?) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + yy?.path)
                    // Returns without installing when the task or its path is null. Otherwise it
                    // fills the bar and installs the file at that path.
                    yy ?: return
                    val path = yy.path ?: return
                    binding?.pbDownload?.progress = 100f
                    ExternalLinkHandler.install(path)
                    clearCurrentTask()
                }

                override fun onError(yy: DownloadTask?, e: Throwable?) {

                    Logger.log(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + (e?.message ?: "")
                    )
                    // Restores the buttons that match the upgrade type before showing the error
                    // toast.
                    resetBtnStatus()
                    ToastUtils.showShort(StringDecoder.decode(""))
                    clearCurrentTask()
                }

                override fun onStart(yy: DownloadTask?) {
                }

                private fun clearCurrentTask() {
                    // Writes the outer dialog's field, not a field of the callback object.
                    this@AppUpdateDialog.currentDownloadTask = null
                }
            }
        )
        try {
            // getOrThrow rethrows a failed Result, which the catch turns back into the type's
            // buttons.
            val task = downloadTask.getOrThrow()
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + task.url)
            currentDownloadTask = task
        } catch (e: Exception) {
            e.printStackTrace()
            resetBtnStatus()
        }
    }

    private fun resetBtnStatus() {
        // Returns quietly until onCreate has created the binding.
        val binding = binding ?: return
        when (versionUpgradeVo.type) {
            2 -> {
                binding.tvForceUpdate.visibility = View.VISIBLE
                // Debounced so repeated quick taps start only one download.
                ClickUtils.applySingleDebouncing(binding.tvForceUpdate) {
                    downloadApp()
                    EventReporter.EventBuilder(StringDecoder.decode(""))
                        .putString(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                        )
                        .putString(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                        )
                        .send()

                }
                // For type 2, the close icon is hidden and its listener removed, so the user
                // cannot skip.
                binding.ivClose.visibility = View.INVISIBLE
                binding.ivClose.setOnClickListener(null)
            }

            3 -> {
                binding.flOptionalUpdate.visibility = View.VISIBLE
                // Skip and the close icon both dismiss the dialog and then call onSkip.
                ClickUtils.applySingleDebouncing(binding.tvOptionalSkip) {
                    dismissCurrent()
                    callback.onSkip()
                    EventReporter.EventBuilder(StringDecoder.decode(""))
                        .putString(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                        )
                        .putString(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                        )
                        .send()

                }
                ClickUtils.applySingleDebouncing(binding.tvOptionalUpdate) {
                    downloadApp()
                    EventReporter.EventBuilder(StringDecoder.decode(""))
                        .putString(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                        )
                        .putString(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                        )
                        .send()

                }
                binding.ivClose.visibility = View.VISIBLE
                binding.ivClose.setOnClickListener {
                    dismissCurrent()
                    callback.onSkip()
                }
            }

            else -> {
                // Because onError also calls this method, a failed download for such a type closes
                // the dialog as well.
                dismissCurrent()
                callback.onSkip()
            }
        }
    }

    private fun updateDownloadBtnStatus() {
        val binding = binding ?: return
        // Hides both button groups and shows the progress bar with its text template.
        binding.tvForceUpdate.visibility = View.GONE
        binding.flOptionalUpdate.visibility = View.GONE
        binding.pbDownload.visibility = View.VISIBLE
        binding.pbDownload.progressTemplate = StringDecoder.decode("")
    }

    public override fun doAfterShow() {
        super.doAfterShow()
        // The reported value differs for type 2 and for every other type.
        EventReporter.EventBuilder(StringDecoder.decode(""))
            .putString(
                StringDecoder.decode(""),
                if (versionUpgradeVo.type == 2) StringDecoder.decode("")
                else StringDecoder.decode(""),
            )
            .send()

    }

    public override fun onCreate() {
        super.onCreate()
        // The binding is created only here, so earlier calls that use it do nothing. A missing
        // upgrade text or version name becomes an empty string.
        val binding = DialogAppUpdateBinding.bind(contentView)
        this.binding = binding
        binding.tvUpdateInfo.text = Html.fromHtml(versionUpgradeVo.info?.upgradeContent ?: "")
        binding.tvUpdateInfo.movementMethod = ScrollingMovementMethod.getInstance()
        binding.tvVersionName.text = versionUpgradeVo.info?.versionCodeStr ?: ""
        resetBtnStatus()
    }

    public override fun onDismiss() {
        super.onDismiss()
        // Dismissing also cancels any download that is still recorded.
        cancelDownload()
    }

    public override fun getImplLayoutId(): Int {
        return R.layout.dialog_app_update
    }
}
