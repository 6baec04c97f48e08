/*
 * Full-screen popup that lists the games picked for reset and, on confirm, submits their prdIds in
 * one request through GameAdApi. Only a successful result calls the caller's
 * DialogCallback.onConfirm and then closes the popup. A failure shows a toast and leaves the popup
 * open, so the user can retry or cancel. What happens after success is up to the caller.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogGameReset1Binding
import com.talratra.guang.adsource.mediatomsource.AdReporter
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.ProductInfo2
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/**
 * 游戏重置确认弹窗：展示选中的游戏列表并执行重置。
 */
@SuppressLint("ViewConstructor")
class GameResetDialog(
    context: Context,
    private val gameList: List<ProductInfo2>,
    private val callback: DialogCallback
) : FullScreenPopupView(context) {
    /**
     * 策略：通过回调将重置结果通知给页面，成功后关闭弹窗。
     */
    companion object {
        fun show3(
            context: Context,
            list: List<ProductInfo2>,
            callback: DialogCallback
        ) {
            val dialog = GameResetDialog(context, list, callback)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }

    }

    private val adapter: GameResetDialogListAdapter by lazy {
        GameResetDialogListAdapter()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_game_reset_1
    }

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogGameReset1Binding.bind(contentView)
        binding.rvGameList.run {
            layoutManager = LinearLayoutManager(this@GameResetDialog.context)
            adapter = this@GameResetDialog.adapter
        }
        // Copies gameList into a new ArrayList, so the adapter gets its own mutable list rather
        // than the caller's.
        adapter.setNewInstance(ArrayList<ProductInfo2>().also {
            it.addAll(gameList)
        })
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            // Paired with AdReporter.finish in the result callback, which runs on both success and
            // failure.
            AdReporter.start()
            GameAdApi.submitList(
                gameList.map { game -> game.prdId },
                false,
                object : GameAdApi.Callback2<Boolean> {
                    override fun onResult(
                        success: Boolean,
                        value: Boolean,
                        message: String?,
                        data: String?
                    ) {
                        AdReporter.finish()
                        // The callback runs before dismiss, so the page updates its state while
                        // the popup is still showing.
                        if (success) {
                            callback.onConfirm()
                            dismiss()
                        } else {
                            ContextUtils.showToast(context, StringDecoder.decode(""))
                        }
                    }
                })
        }
        // Cancel closes the popup without submitting and without calling the callback.
        binding.tvCancel.setOnClickListener {
            dismiss()
        }
    }

}
