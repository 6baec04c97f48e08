/*
 * Receives WeChat SDK intents on creation and on each new intent. It closes itself when the SDK
 * cannot handle an intent, after any request and after any response. A sign-in response goes once
 * to the callback parked on ActivityTracker. That callback is cleared before it is called, so a
 * repeated response finds nothing waiting.
 */
package com.daltatix.yhyyb.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** The activity that WeChat's SDK calls back: a sign-in answer goes to the callback waiting for it. */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) = finish()

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) ActivityTracker.wechatAuthCallback?.let {
            ActivityTracker.wechatAuthCallback = null
            it.onResp(resp)
        }
        finish()
    }
}
