/*
 * Hosts a web game page in a fragment, hands the base class a bridge object, and drives that
 * bridge from the host activity's GameProcessViewModel flows. After the view is created, its
 * collectors bind the game service on the first registration value, load each emitted URL, and
 * resume or pause the page on each boolean. Fragment arguments pass names and flags to the bridge,
 * and onDestroyView cancels the collectors and unbinds the service. A matching console message
 * sends an event built from the current game config.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.QbSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessFragmentGameProcessWebBinding
import com.talratra.guang.adsource.mediatomsource.DebugLogHelper
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameProcessComponent
import com.talratra.guang.adsource.mediatomsource.GameState
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.json.JSONObject

class GameProcessFragment : GameProcessWebFragment() {
    private var binding: WanGameBusinessFragmentGameProcessWebBinding? = null
    private val mainScope = CoroutineScope(Dispatchers.Main)
    /**
     * Lazy so that requireContext runs only once the fragment is attached; the first use is in
     * onCreateView.
     */
    private val bridgeInterfaceImp: WebBridgeInterfaceImp by lazy { WebBridgeInterfaceImp(requireContext(), this) }
    /**
     * Stays true for the life of this instance, so only the first registration value ever binds
     * the game service.
     */
    var isBusinessRegister = false
    override fun getWebViewContainer(): ViewGroup? = binding?.container
    override fun hideErrorViewFromGP() {
        bridgeInterfaceImp.stopGame()
    }

    override fun initBridgeInterface() { bridgeInterface = bridgeInterfaceImp }

    override fun exitPage() {
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?) {
        super.onConsoleMessage(consoleMessage)
        if (consoleMessage?.message() == StringDecoder.decode("")) {
            try {
                // The service is keyed by the context's string form; a null result makes sourceId
                // and sourceType fall back to empty strings.
                val frameHelper = ServiceLocator.getService<GameProcessComponent>(requireContext().toString())
                val gameConfig = frameHelper?.getGameConfig()
                val ad = JSONObject().apply {
                    put(StringDecoder.decode(""), gameConfig?.sourceId ?: "")
                    put(StringDecoder.decode(""), gameConfig?.sourceType ?: "")
                    put(StringDecoder.decode(""), true)
                }
                EventReporter.report(StringDecoder.decode(""), ad)
            } catch (ignore: Exception) {

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WanGameBusinessFragmentGameProcessWebBinding.inflate(inflater, container, false)
        arguments?.run {
            // Runs before the view exists; a missing argument key yields an empty string.
            bridgeInterfaceImp.setSpNames(getString(StringDecoder.decode(""), ""), getString(StringDecoder.decode(""), ""))
        }
        // The binding was assigned two lines above, so the non-null assertion holds here.
        return binding?.root!!
    }

    override fun sensorNeedTimeCy(activityStatus: String) {
        val sourceId = arguments?.getString(StringDecoder.decode("")) ?: ""
        EventReporter.reportNeedTime(
            activityStatus,
            sourceId, arguments?.getString(StringDecoder.decode("")) ?: "",
            GameBusinessStore.getDefaultIntForKey(sourceId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels only the child jobs and keeps the scope alive, so a recreated view can launch
        // its collectors again in onViewCreated.
        mainScope.coroutineContext.cancelChildren()
        bridgeInterfaceImp.unbindGameService()
    }

    override fun showErrorViewFromGP() {
        super.showErrorViewFromGP()
        bridgeInterfaceImp.startGame()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // Taken from the host activity, so the same flows can outlive this view.
            val gameProcessViewModel = GameProcessViewModel.from(it)
            mainScope.launch {
                launch {
                    // With a null registration flow, no collector is started and the service is
                    // never bound here.
                    gameProcessViewModel.gameBusinessRegisterFlow?.collect {
                        // Returning from the lambda skips only this value; collection keeps
                        // running until the scope's children are cancelled.
                        if (isBusinessRegister) return@collect
                        bridgeInterfaceImp.bindGameService(it)
                        isBusinessRegister = true
                    }
                }
                launch {
                    gameProcessViewModel.loadUrlFlow.collect {
                        loadUrl(it)
                    }
                }
                launch {
                    gameProcessViewModel.notifyLifecycleFlow.collect {

                    }
                }
                launch {
                    gameProcessViewModel.notifyGameLifecycleFlow.collect {
                        // True resumes the page and false pauses it.
                        if (it) {
                            notifyOnResume()
                        } else {
                            notifyOnPause()
                        }
                    }
                }
            }
        }
        mWebView?.run {
            // The bridge state records the X5 kernel version only when that extension is present.
            if (x5WebViewExtension != null) {
                bridgeInterfaceImp.state = GameState.TbsVersion(QbSdk.getTbsVersion(this@GameProcessFragment.context).toString())
            }
        }
        val screenCheckArg = arguments?.getBoolean(StringDecoder.decode(""), false) ?: false
        // A missing argument bundle or key makes both flags false.
        val foregroundArg = arguments?.getBoolean(StringDecoder.decode(""), false) ?: false
        // Screen check is only enabled when the X5 kernel is not in use
        bridgeInterfaceImp.isScreenCheckEnabled = screenCheckArg && mWebView?.x5WebViewExtension == null
        bridgeInterfaceImp.isForeground = foregroundArg
        DebugLogHelper.d(StringDecoder.decode(""), StringDecoder.decode(""))
    }
}
