/*
 * Hosts a web page full screen: the url arrives as an intent extra and loads once the view is set
 * up. A back press goes to the page first, unless the page has asked to take back presses over.
 * handleGoBack finishes the activity when the page asks to leave or has nothing left to go back
 * to.
 */
package com.daltatix.yhyyb.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.daltatix.yhyyb.databinding.PageWzWebviewBinding
import com.talratra.guang.adsource.mediatomsource.BusinessDelegate

/** A full-screen H5 page. */
class WzWebViewActivity : AbstractActivity<PageWzWebviewBinding>(), BusinessDelegate {

    companion object {
        private const val EXTRA_URL = "url"

        fun start(context: Context, url: String) {
            val intent = Intent(context, WzWebViewActivity::class.java).putExtra(EXTRA_URL, url)
            // A context that is not an activity has no task to start into, so Android requires the
            // new-task flag there.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var takeOverBackPressed = false

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) = PageWzWebviewBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.wzWebView.businessDelegate = this
        binding.wzWebView.addLifecycleObserver(this)
    }

    override fun initData() {
        binding.wzWebView.loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
    }

    override fun handleGoBack(isBackLastActivity: Boolean): Boolean {
        if (isBackLastActivity || !binding.wzWebView.onBackPress()) finish()
        return true
    }

    override fun setTakeOverBackPressed(enable: Boolean) {
        takeOverBackPressed = enable
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!takeOverBackPressed && !binding.wzWebView.onBackPress()) super.onBackPressed()
    }
}
