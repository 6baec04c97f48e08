package com.talratra.guang.adsource.mediatomsource

import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge
import org.json.JSONObject

/** Bridge of a game without a reward mode: the base's ad handling, no free mode. */
open class DefaultOutsideBridge(config: GameConfig, pageId: String, listener: OutsideGameBridge.OutsideGameListener) :
    OutsideGameBridge(config, pageId, listener) {
    override val isFreeModeActive = false
    override fun showInterstitial(json: JSONObject, callback: JsCallback) {}
    override fun showRewardAd(json: JSONObject, callback: JsCallback) {}
    override fun showNativeAd(json: JSONObject, callback: JsCallback) {}
}
