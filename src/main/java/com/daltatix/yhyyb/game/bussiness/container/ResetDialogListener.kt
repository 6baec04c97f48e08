/*
 * Handles a dialog for one game source. Confirming clears that source's stored preferences and
 * posts a GameRemovedEvent, with no server request, result callback or toast. Cancelling asks the
 * proxy to load the game. It holds no handled flag, so repeated button callbacks repeat the
 * action.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.EventBus
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.GameRemovedEvent
import com.talratra.guang.adsource.mediatomsource.PrefsProvider
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/** 重置确认弹窗：点"确定"→清除本地进度（本地数据清理）；点"取消"→ 直接打开游戏。 */
internal class ResetDialogListener(
    private val gameConfig: GameConfig,
    private val proxy: GameContainerBridgeInterfaceProxy,
    private val sourceConfig: GameConfig.SourceConfig
) : DialogCallback {
    override fun onDismiss() {}

    override fun onCancel() {
        proxy.loadGame(gameConfig, sourceConfig)
    }

    override fun onConfirm() {
        // The preferences are cleared before the removal event is posted.
        PrefsProvider.getStorage(GameBusinessSdk.application, gameConfig.sourceId, StringDecoder.decode("")).clear()
        EventBus.getInstance().post(GameRemovedEvent(gameConfig.sourceId, gameConfig.sourceType))
    }
}
