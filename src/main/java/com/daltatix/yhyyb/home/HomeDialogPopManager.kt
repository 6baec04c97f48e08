/*
 * A lazily created singleton is the single entry point for home-screen popups. Each show method
 * first calls initDialogs, which calls dismiss on ten dialog types, and then passes its arguments
 * to the matching dialog's own show call. Callers reach it through instance, since the constructor
 * is private.
 */
package com.daltatix.yhyyb.home

import android.content.Context
import com.daltatix.yhyyb.bean.LastGameDetail
import com.talratra.guang.adsource.mediatomsource.CplGameGuideInfo
import com.talratra.guang.adsource.mediatomsource.EmbedGameWinningIdeaInfo
import com.talratra.guang.adsource.mediatomsource.SignUpPopInfo
import com.talratra.guang.adsource.mediatomsource.SpeedPassInfo
import com.talratra.guang.adsource.mediatomsource.WelfareCenterInfo

/**
 * 首页弹窗管理
 */
class HomeDialogPopManager private constructor() {

    companion object {

        /**
         * SYNCHRONIZED mode makes concurrent first accesses build only one manager.
         */
        val instance: HomeDialogPopManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeDialogPopManager()
        }
    }

    /**
     * This list covers every dialog type that the show methods below open, so a dialog type added
     * to this manager should also be dismissed here to keep that rule.
     */
    private fun initDialogs() {
        EmbedGameV2Dialog.dismiss()
        EmbedGameWinningIdeaDialog.dismiss()
        EmbedGameWinningIdeaV2Dialog.dismissCurrent()
        CPLGameGuideDialog.dismiss()
        GameEnhancedRedPacketDailyCashDialog.dismiss()
        SpeedPassDialog.dismiss()
        SpeedPass2Dialog.dismiss()
        CPLFastMakeDialog.dismiss()
        BrandPageDialog.dismiss()
        WelfareCenterDialog.dismissCurrent()
    }

    fun showEmbedGameV2Dialog(
        context: Context, lastGameDetail: LastGameDetail, callback: EmbedGameV2Dialog.Callback
    ) {
        initDialogs()
        EmbedGameV2Dialog.show(context, lastGameDetail, false, callback)
    }

    /**
     * This differs from showEmbedGameV2Dialog only in passing true instead of false as the third
     * argument to EmbedGameV2Dialog.show.
     */
    fun showEmbedGameV2DialogWithFlag(
        context: Context, lastGameDetail: LastGameDetail, callback: EmbedGameV2Dialog.Callback
    ) {
        initDialogs()
        EmbedGameV2Dialog.show(context, lastGameDetail, true, callback)
    }

    fun showEmbedGameWinningIdeaDialog(
        context: Context, title: String, content: String
    ) {
        initDialogs()
        EmbedGameWinningIdeaDialog.show(context, title, content)
    }

    fun showEmbedGameWinningIdeaV2Dialog(
        context: Context,
        info: EmbedGameWinningIdeaInfo,
        mArrayList: IntArray,
        currentIndex: Int,
        playedCount: Int,
    ) {
        initDialogs()
        EmbedGameWinningIdeaV2Dialog.showDialog(context, info, mArrayList, currentIndex, playedCount)
    }

    fun showCPLGameGuideDialog(
        context: Context,
        info: CplGameGuideInfo,
        callback: Runnable,
    ) {
        initDialogs()
        // Wraps the plain Runnable in the dialog's callback interface, so the caller's code runs
        // whenever onMoreClick fires.
        CPLGameGuideDialog.show(context, info, object : CPLGameGuideDialog.CPLGameGuideDialogCallback {
            override fun onMoreClick() = callback.run()
        })
    }

    fun showGameEnhancedRedPacketDailyCashDialog(
        context: Context,
        info: SignUpPopInfo,
        callback: GameEnhancedRedPacketDailyCashDialog.Callback2,
    ) {
        initDialogs()
        GameEnhancedRedPacketDailyCashDialog.show(context, info, callback)
    }

    fun showSpeedPassDialog(
        context: Context,
        info: SpeedPassInfo,
        callback: SpeedPassDialog.Callback2,
    ) {
        initDialogs()
        // Passes only info.detail, whereas showSpeedPass2Dialog passes the whole SpeedPassInfo.
        SpeedPassDialog.show(context, info.detail, callback)
    }

    fun showSpeedPass2Dialog(
        context: Context,
        info: SpeedPassInfo,
        callback: SpeedPass2Dialog.Callback2,
    ) {
        initDialogs()
        SpeedPass2Dialog.show(context, info, callback)
    }

    fun showCPLFastMakeDialog(
        context: Context,
        callback: CPLFastMakeDialog.CPLFastMakeDialogCallback,
    ) {
        initDialogs()
        CPLFastMakeDialog.show(context, callback)
    }

    fun showBrandPageDialog(
        context: Context,
        callback: BrandPageDialog.BrandPageDialogCallback,
    ) {
        initDialogs()
        BrandPageDialog.show(context, callback)
    }

    fun showWelfareCenterDialog(
        context: Context,
        info: WelfareCenterInfo,
        callback: WelfareCenterDialog.Callback2,
    ) {
        initDialogs()
        WelfareCenterDialog.show18(context, info, callback)
    }
}
