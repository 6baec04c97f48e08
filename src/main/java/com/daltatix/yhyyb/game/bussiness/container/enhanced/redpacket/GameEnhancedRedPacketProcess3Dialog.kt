/*
 * Full-screen reward dialog that shows a task reward's red-bag and cash amounts. Its claim button
 * either claims at once or first plays a reward video. A claim goes to GameAdApi.requestRewardAt3,
 * with the ad's info when a video was watched. A successful amount is passed to the callback, and
 * the dialog closes whatever the result. A failed or incomplete video closes it with no claim. The
 * callback hears onConfirm on the tap and onDismiss once the dialog has closed.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess2Binding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.FullScreenPopupView
import com.talratra.guang.adsource.mediatomsource.AdFailure
import com.talratra.guang.adsource.mediatomsource.AdInfo
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.RewardConfig
import com.talratra.guang.adsource.mediatomsource.RewardInfo2
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/** A finished task's pending reward (lucky user): claimed at once with ad-free right, else after a reward video. */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess3Dialog(
    context: Context,
    private val gameRequest: GameConfig,
    private val taskReward: RewardConfig?,
    private val callback: Callback
) : FullScreenPopupView(context) {

    /**
     * isAdEnabled picks the path: true claims without a video.
     */
    interface Callback : DialogCallback {
        fun isAdEnabled(): Boolean
        fun onGetReward(pojo: RewardInfo2.AmountInfo?)
    }

    /**
     * Null when taskReward or its task is missing. The titles then show +0 and +0.0, and the claim
     * sends id -1.
     */
    private val reward get() = taskReward?.task?.reward

    override fun getImplLayoutId() = R.layout.wan_game_business_dialog_enhanced_redpacket_process_2

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogEnhancedRedpacketProcess2Binding.bind(contentView)
        // Amounts are shown as given: a red bag of 300 shows +300.
        binding.redBagReceiveItem.setTitle("+${reward?.redBagAmount ?: 0}")
        binding.cashReceiveItem.setTitle("+${reward?.cashAmount ?: 0.0}")
        ClickUtils.applySingleDebouncing(binding.flRequestBtn) {
            // Called on every tap, before either path, even if the video later fails.
            callback.onConfirm()
            val activity = context as? Activity
            // Without an Activity context no video is loaded, and the claim goes ahead with no ad
            // info.
            if (callback.isAdEnabled() || activity == null) claim(null) else watchVideo(activity)
        }
    }

    /**
     * A new ad object is created per tap. Only a closed ad with success and ad info leads to a
     * claim; a load failure or an unfinished ad closes the dialog with no reward.
     */
    private fun watchVideo(activity: Activity) = object : OnceVideoAdSupport(10000L) {
        override fun onAdLoaded2() {}
        override fun onAdFailed2(msg: String?) = dismiss()
        override fun onAdInfoLoaded(failure: AdFailure) {}
        override fun onAdClosed(adInfo: AdInfo?, isSuccess: Boolean) = if (isSuccess && adInfo != null) claim(adInfo) else dismiss()
    }.loadAdView(activity, StringDecoder.decode(""), gameRequest.sourceId, gameRequest.sourceType)

    private fun claim(adInfo: AdInfo?) {
        // adInfo is null on the no-video path. On failure the callback gets nothing, but the
        // dialog still closes.
        GameAdApi.requestRewardAt3(gameRequest.sourceId, adInfo, reward?.id ?: -1L, object : GameAdApi.Callback2<RewardInfo2> {
            override fun onResult(success: Boolean, data: RewardInfo2?, code: String?, message: String?) {
                if (success) callback.onGetReward(data?.amount)
                dismiss()
            }
        })
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Reports the close to the callback after XPopup has finished dismissing.
        callback.onDismiss()
    }

    companion object {
        fun show(context: Context, gameRequest: GameConfig, taskReward: RewardConfig?, callback: Callback) {
            // Back and outside taps are off, so the dialog closes only through the claim flow.
            XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .asCustom(GameEnhancedRedPacketProcess3Dialog(context, gameRequest, taskReward, callback)).show()
        }
    }
}
