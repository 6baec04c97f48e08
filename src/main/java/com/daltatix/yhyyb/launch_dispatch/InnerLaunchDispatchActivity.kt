/*
 * Trampoline screen that reads routing data from an incoming intent and sends the user on to
 * another screen, event or game, then closes itself. The companion builds that intent: a dispatch
 * type, a components type and the `LaunchConfig` serialized to JSON. The same routing runs on
 * first creation (`initData`) and on re-delivery (`onNewIntent`). `InnerLaunchDispatcher` records
 * each intent and classifies it, and a `when` over its result picks the action. Every exit goes
 * through the overridden `finish`, so the screen closes without an animation.
 */
package com.daltatix.yhyyb.launch_dispatch

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.databinding.PageLaunchDispatchBinding
import com.daltatix.yhyyb.home.HomeActivity
import com.daltatix.yhyyb.splash.NewSplashActivity
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.AdLogger
import com.talratra.guang.adsource.mediatomsource.DeepLinkEvent
import com.talratra.guang.adsource.mediatomsource.LaunchConfig
import com.talratra.guang.adsource.mediatomsource.PendingDispatchEvent
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.EventBus

class InnerLaunchDispatchActivity : AbstractActivity<PageLaunchDispatchBinding>() {

    /**
     * Resolved lazily from the runtime class, so a subclass would log under its own name; used as
     * the prefix of every log line here.
     */
    private val TAG by lazy {
        javaClass.simpleName
    }

    companion object {

        /**
         * Extra key read back in `executeIntentData` to get the dispatch type.
         */
        @JvmField
        val EXTRA_DISPATCH_TYPE = StringDecoder.decode("")
        @JvmField
        val EXTRA_COMPONENTS_TYPE = StringDecoder.decode("")
        @JvmField
        val EXTRA_DISPATCH_EXTRA = StringDecoder.decode("")

        /**
         * Receivers must parse the config extra with `LaunchConfig.serializer()` and the same
         * shared `Json` instance used here, or decoding may fail.
         */
        fun createLaunchIntent(
            context: Context,
            dispatchType: String,
            componentsType: String,
            launchConfig: LaunchConfig
        ): Intent {
            val intent = Intent(context, InnerLaunchDispatchActivity::class.java)
            intent.action = StringDecoder.decode("")
            intent.addCategory(StringDecoder.decode(""))
            // Assigning `flags` replaces any earlier flags; `NEW_TASK` lets a non-Activity
            // context, such as a service or receiver, start this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(StringDecoder.decode(""), dispatchType)
            intent.putExtra(StringDecoder.decode(""), componentsType)
            intent.putExtra(
                StringDecoder.decode(""),
                KotlinxSerializationUtils.getJson()
                    .encodeToString(LaunchConfig.serializer(), launchConfig)
            )
            return intent
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageLaunchDispatchBinding {
        return PageLaunchDispatchBinding.inflate(inflater, container, false)
    }

    /**
     * Nothing to set up: this screen only routes and closes.
     */
    override fun initView() {

    }

    override fun initData() {
        executeIntentData(intent)
    }

    /**
     * When an existing instance is reused, the new intent is routed through the same path as the
     * first one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        executeIntentData(intent)
    }

    /**
     * A null intent closes the screen at once, with nothing tracked or dispatched.
     */
    private fun executeIntentData(intent: Intent?) {
        if (intent == null) {
            finish()
            return
        }

        // Routing is posted to the decor view's message queue, so it runs after the current
        // lifecycle callback returns.
        window.decorView.post {
            AdLogger.log("$TAG${StringDecoder.decode("")}")
            val dispatchType = intent.getStringExtra(EXTRA_DISPATCH_TYPE) ?: ""
            // A missing extra becomes "" through `?:`, so both a missing and an empty dispatch
            // type end here without tracking.
            if (dispatchType.isEmpty()) {
                AdLogger.log("$TAG${StringDecoder.decode("")}")
                finish()
                return@post
            }
            // Tracking runs before dispatch, so an intent is recorded even when its result falls
            // through to `else`.
            InnerLaunchDispatcher.instance.trackEvent(intent)
            val dispatchResult = InnerLaunchDispatcher.instance.dispatch(intent)
            when (dispatchResult) {
                is InnerLaunchDispatcher.DispatchResult.HomeTarget -> {
                    // Both home and splash results start the splash screen with the original
                    // intent.
                    NewSplashActivity.launch(this, intent)
                }

                is InnerLaunchDispatcher.DispatchResult.SplashTarget -> {
                    NewSplashActivity.launch(this, intent)
                }

                is InnerLaunchDispatcher.DispatchResult.ExistingActivity -> {
                    // A non-empty `jumpTab` is broadcast as a deep-link event. A pending target is
                    // posted only when `jumpTab` matches one specific key and the target is
                    // non-empty.
                    if (dispatchResult.payload.jumpTab.isNotEmpty()) {
                        EventBus.getDefault().post(DeepLinkEvent(dispatchResult.payload.jumpTab))
                    }
                    if (dispatchResult.payload.jumpTab == StringDecoder.decode("")
                        && dispatchResult.payload.pendingTarget.isNotEmpty()
                    ) {
                        EventBus.getDefault().post(PendingDispatchEvent(dispatchResult.payload.pendingTarget, dispatchResult.payload.pendingExtra))
                    }
                    // `false` closes only the activities above `HomeActivity` and keeps
                    // `HomeActivity` itself.
                    ActivityUtils.finishToActivity(HomeActivity::class.java, false)
                }

                is InnerLaunchDispatcher.DispatchResult.PendingActivity -> {
                    HomeActivity.launchAndClearTask(this, intent)
                }

                is InnerLaunchDispatcher.DispatchResult.GameLaunch -> {
                    // Both game results hand the app id and name to `AdController`.
                    AdController.getInstance().openGame(
                        dispatchResult.gameAppId,
                        dispatchResult.gameName
                    )
                }

                is InnerLaunchDispatcher.DispatchResult.GameStart -> {
                    AdController.getInstance().startGame(
                        dispatchResult.gameAppId,
                        dispatchResult.gameName
                    )
                }
                else -> {}
            }
            // Reached by every branch, including `else`, so the screen never stays open after
            // routing.
            finish()
        }
    }

    override fun finish() {
        // Zero resources turn off the exit animation for every close of this screen.
        overridePendingTransition(0, 0)
        super.finish()
    }

}
