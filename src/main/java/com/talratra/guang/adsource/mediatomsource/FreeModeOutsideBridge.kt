package com.talratra.guang.adsource.mediatomsource

import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge
import org.json.JSONObject

/** Bridge in free mode: the game's video, banner and interstitial requests are answered that the ad may be skipped. */
class FreeModeOutsideBridge(config: GameConfig, pageId: String, listener: OutsideGameBridge.OutsideGameListener) :
    DefaultOutsideBridge(config, pageId, listener) {
    override val isFreeModeActive = true
    override fun handleVideoAd(jsonObject: JSONObject, callback: JsCallback) = callbackWithStatus(true, callback)
    override fun handleBannerAd(jsonObject: JSONObject, callback: JsCallback) = callbackWithStatus(true, callback)
    override fun handleInsertAd(jsonObject: JSONObject, callback: JsCallback) = callbackWithStatus(true, callback)
}
