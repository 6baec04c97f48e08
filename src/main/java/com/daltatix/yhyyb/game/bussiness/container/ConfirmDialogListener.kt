/*
 * Handles the two buttons of a dialog for one game source, coordinating the container bridge
 * proxy, a GameAdApi request, local storage and an event bus. Cancel hands the game to the proxy
 * to load. Confirm submits the source id and, on a successful asynchronous reply, wipes that
 * source's preferences and posts a GameRemovedEvent. The handled flag lets only the first of
 * cancel or the reply take effect.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.blankj.utilcode.util.ToastUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.talratra.guang.adsource.mediatomsource.AdReporter
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.EventBus
import com.talratra.guang.adsource.mediatomsource.ConversionTracker
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.GameRemovedEvent
import com.talratra.guang.adsource.mediatomsource.PrefsProvider
import com.talratra.guang.adsource.mediatomsource.ResultCallback
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.json.JSONObject

/** 清档确认弹窗：点"确定"→请求清档，成功后清除本地进度；点"取消"→直接打开游戏。 */
internal class ConfirmDialogListener(
    private val callback: ResultCallback?,
    private val gameConfig: GameConfig,
    private val proxy: GameContainerBridgeInterfaceProxy,
    private val sourceConfig: GameConfig.SourceConfig
) : DialogCallback {
    /**
     * Set by the first of onCancel or the submit reply; the later one returns early without
     * loading the game or completing the callback again.
     */
    private var handled = false

    override fun onDismiss() {}

    override fun onCancel() {
        if (handled) return
        handled = true
        callback?.complete(StringDecoder.decode(""))
        proxy.loadGame(gameConfig, sourceConfig)
    }

    override fun onConfirm() {
        callback?.complete(StringDecoder.decode(""))
        AdReporter.start()
        // The list holds only this source id, and the tracking event below is sent without waiting
        // for this reply.
        GameAdApi.submitList(listOf(gameConfig.sourceId), true, object : GameAdApi.Callback2<Boolean> {
            override fun onResult(success: Boolean, data: Boolean, code: String?, message: String?) {
                if (handled) return
                handled = true
                AdReporter.finish()
                if (success) {
                    PrefsProvider.getStorage(GameBusinessSdk.application, gameConfig.sourceId, StringDecoder.decode("")).clear()
                    EventBus.getInstance().post(GameRemovedEvent(gameConfig.sourceId, gameConfig.sourceType))
                    ToastUtils.showShort(StringDecoder.decode(""))
                    callback?.complete(StringDecoder.decode(""))
                } else {
                    ToastUtils.showShort(StringDecoder.decode(""))
                    // The failure text ends with the server code and message joined by a space,
                    // e.g. code "500" and message "busy" give "... 500 busy".
                    callback?.complete(StringDecoder.decode("") + code + " " + message)
                }
            }
        })
        val params = JSONObject()
        params.put(StringDecoder.decode(""), StringDecoder.decode(""))
        params.put(StringDecoder.decode(""), gameConfig.sourceId)
        params.put(StringDecoder.decode(""), gameConfig.sourceType)
        ConversionTracker.trackEvent(StringDecoder.decode(""), params)
    }
}
