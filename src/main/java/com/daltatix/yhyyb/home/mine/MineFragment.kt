/*
 * Hosts the mine page in a web view. newInstance builds the page address and stores it in the
 * fragment arguments, lazyInitData loads it, and the host can pass a tab switch into the page
 * script through onHomeTabSwitch. A soft-keyboard listener is registered in onViewCreated and
 * removed in onDestroyView, and it drops focus when the keyboard closes.
 */
package com.daltatix.yhyyb.home.mine

import android.os.Bundle
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.WzWebViewFragment
import com.talratra.guang.adsource.mediatomsource.AppConfig
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.util.Locale

class MineFragment : WzWebViewFragment() {

    companion object {

        /**
         * 在 js 中的方法
         */
        @JvmField
        val JS_ACTIVITY_ON_HOME_TAB_SWITCH: String = StringDecoder.decode("")

        fun newInstance(): MineFragment {
            // The address is WanUtil.buildSearchUrl applied to the configured mine page URL. It is
            // kept in the arguments under the decoded key, so Android restores it when the
            // fragment is re-created.
            val fragment = MineFragment()
            val path = WanUtil.buildSearchUrl(AppConfig.getMinePageUrl(), "")
            fragment.arguments = Bundle().also { it.putString(StringDecoder.decode(""), path) }
            return fragment
        }
    }

    override fun lazyInitData() {
        super.lazyInitData()
        // loadUrl runs only after the base class has finished its own lazy setup.
        loadUrl()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        // Removes, by the activity window, the listener registered in onViewCreated, so no
        // callback reaches a destroyed view.
        activity?.let { 
            KeyboardUtils.unregisterSoftInputChangedListener(it.window)
        }
    }

    fun onHomeTabSwitch(preTab: String?) {
        // Without a view, the binding and its web view cannot be used, so the call is dropped
        // rather than queued, and a switch reported before the view exists is lost.
        view ?: return
        // preTab and a decoded value are the format arguments of the script template, in that
        // order.
        val jsCode = String.format(
            Locale.getDefault(),
            JS_ACTIVITY_ON_HOME_TAB_SWITCH,
            preTab,
            StringDecoder.decode("")
        )
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + jsCode)
        binding.wzWebView.evaluateJavascript(jsCode)
    }

    override fun onPause() {
        super.onPause()
        view?.clearFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { 
            KeyboardUtils.registerSoftInputChangedListener(it) { height ->
                if (height == 0) {
                    this.view?.clearFocus()
                }
            }
        }
    }
}
