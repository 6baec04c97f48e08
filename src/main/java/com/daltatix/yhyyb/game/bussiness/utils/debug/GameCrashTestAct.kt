/*
 * Activity whose only button throws an IllegalStateException, crashing the app, but only while
 * GameBusinessSdk.isOnline() returns true. The screen's layout comes from its view binding, and
 * initData loads nothing.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityCrashBinding
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameCrashTestAct : AbstractActivity<WanGameBusinessActivityCrashBinding>() {

    override fun initView() {
        binding.btnCrash.setOnClickListener {
            if (GameBusinessSdk.isOnline()) {
                // The exception leaves the click listener uncaught on the main thread, so the app
                // crashes. When isOnline() is false, the tap does nothing.
                throw IllegalStateException(StringDecoder.decode(""))
            }
        }
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WanGameBusinessActivityCrashBinding {
        // attachToRoot is false, so inflate only builds the view tree and does not add it to
        // container.
        return WanGameBusinessActivityCrashBinding.inflate(inflater, container, false)
    }

    override fun initData() {

    }
}
