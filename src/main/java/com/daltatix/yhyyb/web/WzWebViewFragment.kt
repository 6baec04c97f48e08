package com.daltatix.yhyyb.web

import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.ViewPagerLazyFragment
import com.daltatix.yhyyb.databinding.PageWzWebviewBinding
import com.talratra.guang.adsource.mediatomsource.BusinessDelegate
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/** An H5 page in a pager tab; the url comes from the arguments and loads on [loadUrl]. */
open class WzWebViewFragment : ViewPagerLazyFragment<PageWzWebviewBinding>(), BusinessDelegate {

    private var takeOverBackPressed = false

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) = PageWzWebviewBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.wzWebView.businessDelegate = this
        binding.wzWebView.addLifecycleObserver(viewLifecycleOwner)
    }

    override fun initData() {}

    fun loadUrl() {
        binding.wzWebView.loadUrl(arguments?.getString(StringDecoder.decode("")).orEmpty())
    }

    /** True when the page used the back press. */
    fun onBackPress() = takeOverBackPressed || binding.wzWebView.onBackPress()

    override fun setTakeOverBackPressed(enable: Boolean) {
        takeOverBackPressed = enable
    }
}
