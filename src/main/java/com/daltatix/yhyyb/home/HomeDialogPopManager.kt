package com.daltatix.yhyyb.home

import android.content.Context
import com.daltatix.yhyyb.bean.LastGameDetail
import com.talratra.guang.adsource.mediatomsource.CPLGameGuideInfo
import com.talratra.guang.adsource.mediatomsource.EmbedGameWinningIdeaV2Info
import com.talratra.guang.adsource.mediatomsource.EnhancedRedPacketInfo
import com.talratra.guang.adsource.mediatomsource.SpeedPassInfo
import com.talratra.guang.adsource.mediatomsource.WelfareCenterInfo

/**
 * 首页弹窗管理
 */
class HomeDialogPopManager private constructor() {

    companion object {

        val instance: HomeDialogPopManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeDialogPopManager()
        }
    }

    private fun initDialogs() {
        EmbedGameV2Dialog.reset()
        EmbedGameWinningIdeaDialog.reset()
        EmbedGameWinningIdeaV2Dialog.reset()
        CPLGameGuideDialog.reset()
        GameEnhancedRedPacketDailyCashDialog.reset()
        SpeedPassDialog.reset()
        SpeedPass2Dialog.reset()
        CPLFastMakeDialog.reset()
        BrandPageDialog.reset()
        WelfareCenterDialog.reset()
    }

    fun showEmbedGameV2Dialog(
        context: Context, lastGameDetail: LastGameDetail, callback: EmbedGameV2Dialog.Callback
    ) {
        initDialogs()
        EmbedGameV2Dialog.show(context, lastGameDetail, false, callback)
    }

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
        info: EmbedGameWinningIdeaV2Info,
        mArrayList: IntArray,
        currentIndex: Int,
        playedCount: Int,
    ) {
        initDialogs()
        EmbedGameWinningIdeaV2Dialog.show(context, info, mArrayList, currentIndex, playedCount)
    }

    fun showCPLGameGuideDialog(
        context: Context,
        info: CPLGameGuideInfo,
        callback: CPLGameGuideDialog.Callback,
    ) {
        initDialogs()
        CPLGameGuideDialog.show(context, info, callback)
    }

    fun showGameEnhancedRedPacketDailyCashDialog(
        context: Context,
        info: EnhancedRedPacketInfo,
        callback: GameEnhancedRedPacketDailyCashDialog.Callback,
    ) {
        initDialogs()
        GameEnhancedRedPacketDailyCashDialog.show(context, info, callback)
    }

    fun showSpeedPassDialog(
        context: Context,
        info: SpeedPassInfo,
        callback: SpeedPassDialog.Callback,
    ) {
        initDialogs()
        SpeedPassDialog.show(context, info.detail, callback)
    }

    fun showSpeedPass2Dialog(
        context: Context,
        info: SpeedPassInfo,
        callback: SpeedPass2Dialog.Callback,
    ) {
        initDialogs()
        SpeedPass2Dialog.show(context, info, callback)
    }

    fun showCPLFastMakeDialog(
        context: Context,
        callback: CPLFastMakeDialog.Callback,
    ) {
        initDialogs()
        CPLFastMakeDialog.show(context, callback)
    }

    fun showBrandPageDialog(
        context: Context,
        callback: BrandPageDialog.Callback,
    ) {
        initDialogs()
        BrandPageDialog.show(context, callback)
    }

    fun showWelfareCenterDialog(
        context: Context,
        info: WelfareCenterInfo,
        callback: WelfareCenterDialog.Callback,
    ) {
        initDialogs()
        WelfareCenterDialog.show(context, info, callback)
    }
}
