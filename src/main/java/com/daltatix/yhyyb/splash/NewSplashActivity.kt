/*
 * Shows an interstitial ad when data init runs and leaves for a home screen on the first of the
 * ad's failure, show-failure or close callbacks. The destination depends on the cached member flag
 * of AppPrefsStore: OasasHomeActivity for a member, otherwise HomeActivity with this activity's
 * intent, clearing the task. The ad holder is destroyed with the activity.
 */
package com.daltatix.yhyyb.splash

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.daltatix.yhyyb.databinding.PageSplashBinding
import com.daltatix.yhyyb.home.HomeActivity
import com.daltatix.yhyyb.oasas.OasasHomeActivity
import com.talratra.guang.adsource.mediatomsource.AdRequest
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.ErrorDetail
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder
import com.talratra.guang.adsource.mediatomsource.SimpleAdListener
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/** The first screen: shows the splash and its ad, then hands the launch intent over to Home (the oasas home for an oasas member, as WanUtil chooses). */
class NewSplashActivity : AbstractActivity<PageSplashBinding>() {
    private var ad: InterstitialHolder? = null

    companion object {
        @JvmStatic
        fun launch(activity: Activity, intent: Intent) {
            // Reuses the caller's intent with only its target class changed, so its extras reach
            // the splash and are then passed on to Home.
            activity.startActivity(intent.setClass(activity, NewSplashActivity::class.java))
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) =
        PageSplashBinding.inflate(inflater, container, false)

    override fun initView() {}

    override fun initData() {
        ad = InterstitialHolder(this, AdRequest(StringDecoder.decode("")), null, object : SimpleAdListener() {
            override fun onAdFailed(msg: String?) = goHome()
            override fun onAdShowFailed(error: ErrorDetail?) = goHome()
            override fun onAdClosed() = goHome()
        }).also { it.show(this) }
    }

    private fun goHome() {
        // finish below marks the activity as finishing, so a later ad callback returns here
        // instead of navigating twice.
        if (isFinishing) return
        if (AppPrefsStore.getInstance().isMemberCached) OasasHomeActivity.start(this)
        else HomeActivity.launchAndClearTask(this, intent)
        finish()
    }

    override fun onDestroy() {
        ad?.destroy()
        super.onDestroy()
    }
}
