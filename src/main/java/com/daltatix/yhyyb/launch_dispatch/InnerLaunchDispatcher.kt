/*
 * Works out where an incoming launch Intent should be routed and reports tracking events from the
 * same Intent. Each entry point reads a string extra that picks a branch. It then decodes a JSON
 * extra into a LaunchConfig and checks app state: whether NewSplashActivity or HomeActivity is in
 * the activity stack, the live activity count, and whether AdController has an ad pending. The
 * answer comes back as a DispatchResult for the caller to act on. The single instance is created
 * lazily, and no dispatch method keeps state between calls.
 */
package com.daltatix.yhyyb.launch_dispatch

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.home.HomeActivity
import com.daltatix.yhyyb.splash.NewSplashActivity
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import com.talratra.guang.adsource.mediatomsource.ActivityCounter
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.LaunchConfig
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class InnerLaunchDispatcher private constructor() {

    companion object {
        /**
         * SYNCHRONIZED makes every thread that reads instance get the same object, even if they
         * race on the first access.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InnerLaunchDispatcher() }
        val instance: InnerLaunchDispatcher
            get() = instanceLazy.value

        /**
         * Decoded once, when the companion object is initialised.
         */
        val TAG = StringDecoder.decode("")
    }

    /**
     * Each value is decoded once, the first time Keys is accessed.
     */
    object Keys {
        val firstKey = StringDecoder.decode("")
        val secondKey = StringDecoder.decode("")
        val thirdKey = StringDecoder.decode("")
        val fourthKey = StringDecoder.decode("")
    }

    // Reports a tracking event built from the launch intent's extras and payload.
    fun trackEvent(intent: Intent) {
        // Any failure here, including a payload that fails to parse, is caught below, so no event
        // is sent and the caller is never interrupted.
        try {
            val firstValue = intent.getStringExtra(StringDecoder.decode("")) ?: ""
            val fourthValue = intent.getStringExtra(StringDecoder.decode("")) ?: ""
            // A missing payload extra falls back to a decoded default string, which still has to
            // parse as a LaunchConfig, or the whole method stops before any event is sent.
            val secondValue = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")

            val payload = KotlinxSerializationUtils.getJson().decodeFromString(
                LaunchConfig.serializer(),
                secondValue,
            )

            // A when block takes the first branch whose decoded value equals firstValue, so branch
            // order decides if two constants decode to the same text; if none match, nothing is
            // reported.
            when (firstValue) {
                StringDecoder.decode("") -> {
                    EventReporter.newEvent(StringDecoder.decode(""))
                        .put(StringDecoder.decode(""), payload.id)
                        .send()
                }
                StringDecoder.decode("") -> {
                    EventReporter.newEvent(StringDecoder.decode(""))
                        .put(StringDecoder.decode(""), payload.id)
                        .put(StringDecoder.decode(""), payload.label)
                        .send()
                }
                StringDecoder.decode("") -> {
                    // The fourthValue check comes before any payload.type check, so when it
                    // matches, the type-specific game events below are skipped.
                    if (fourthValue == StringDecoder.decode("")) {
                        EventReporter.newEvent(StringDecoder.decode(""))
                            .put(StringDecoder.decode(""), StringDecoder.decode(""))
                            .put(StringDecoder.decode(""), payload.type)
                            .send()
                    } else if (payload.type == StringDecoder.decode("")) {
                        EventReporter.newEvent(StringDecoder.decode(""))
                            .put(StringDecoder.decode(""), StringDecoder.decode(""))
                            .put(StringDecoder.decode(""), payload.gameAppId)
                            .put(StringDecoder.decode(""), payload.gameName)
                            .put(StringDecoder.decode(""), StringDecoder.decode(""))
                            .send()
                    } else if (payload.type == StringDecoder.decode("")) {
                        EventReporter.newEvent(StringDecoder.decode(""))
                            .put(StringDecoder.decode(""), StringDecoder.decode(""))
                            .put(StringDecoder.decode(""), payload.gameAppId)
                            .put(StringDecoder.decode(""), payload.gameName)
                            .put(StringDecoder.decode(""), StringDecoder.decode(""))
                            .send()
                    } else if (payload.type == StringDecoder.decode("")) {
                        EventReporter.newEvent(StringDecoder.decode(""))
                            .put(StringDecoder.decode(""), StringDecoder.decode(""))
                            .put(StringDecoder.decode(""), payload.gameAppId)
                            .put(StringDecoder.decode(""), payload.gameName)
                            .put(StringDecoder.decode(""), StringDecoder.decode(""))
                            .send()
                    } else {
                        // Any payload.type not matched above ends up here, so every payload
                        // reaching this branch produces exactly one event.
                        EventReporter.newEvent(StringDecoder.decode(""))
                            .put(StringDecoder.decode(""), StringDecoder.decode(""))
                            .put(StringDecoder.decode(""), payload.gameAppId)
                            .put(StringDecoder.decode(""), payload.gameName)
                            .put(StringDecoder.decode(""), payload.gameAppId)
                            .put(StringDecoder.decode(""), payload.gameName)
                            .send()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // A splash screen still in the stack takes over the launch.
    private fun isSplashActive(intent: Intent): Boolean {
        // The check reads only the activity stack; whenever it returns true, an event is reported
        // as a side effect.
        return if (ActivityUtils.isActivityExistsInStack(NewSplashActivity::class.java)) {
            EventReporter.reportEvent(StringDecoder.decode(""))
            true
        } else {
            false
        }
    }

    /**
     * Example: with no splash in the stack and an activity count of 1, the result is HomeTarget;
     * with a count of 2, it is Ignore.
     */
    private fun dispatchForMain(intent: Intent): DispatchResult {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))

        if (isSplashActive(intent)) {
            return DispatchResult.Ignore
        }
        // The count comes from the application context obtained through ActivityTracker, not from
        // the Intent.
        val activityCount = ActivityCounter.getActivityCount(ActivityTracker.getApplication())
        if (activityCount > 1) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
            return DispatchResult.Ignore
        }
        return DispatchResult.HomeTarget
    }

    /**
     * The splash check runs first. A payload parse failure throws out of this method and dispatch
     * turns it into Ignore.
     */
    private fun dispatchForSplash(intent: Intent): DispatchResult {
        if (isSplashActive(intent)) {
            return DispatchResult.Ignore
        }
        val secondValue = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
        val payload = KotlinxSerializationUtils.getJson().decodeFromString(LaunchConfig.serializer(), secondValue)
        // Both values are read before any branching, so the activity count is fetched even when
        // the ad-pending branch decides the result.
        val isAdPending = AdController.getInstance().isAdPending()
        val activityCount = ActivityCounter.getActivityCount(ActivityTracker.getApplication())
        // A pending ad takes priority over the activity count. For example, with an ad pending,
        // gameAppId "a" and an empty gameName, the result is Ignore even if three activities are
        // open, because the count branch is never reached.
        if (isAdPending) {
            // A game result needs both gameAppId and gameName to be non-empty; if either is empty,
            // the result is Ignore and both values are logged.
            if (payload.gameAppId.isNotEmpty() && payload.gameName.isNotEmpty()) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                return DispatchResult.GameStart(payload.gameAppId, payload.gameName)
            }else {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + payload.gameAppId + StringDecoder.decode("") + payload.gameName + StringDecoder.decode(""))
                return DispatchResult.Ignore
            }
        } else if (activityCount > 1) {
            if (payload.gameAppId.isNotEmpty() && payload.gameName.isNotEmpty()) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                return DispatchResult.GameLaunch(payload.gameAppId, payload.gameName)
            }else {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + payload.gameAppId + StringDecoder.decode("") + payload.gameName + StringDecoder.decode(""))
                return DispatchResult.Ignore
            }
        }
        // This is reached only with no ad pending and at most one activity, so the splash screen
        // is the target.
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        return DispatchResult.SplashTarget
    }

    private fun dispatchForHome(intent: Intent): DispatchResult {
        if (isSplashActive(intent)) {
            return DispatchResult.Ignore
        }
        // The payload is parsed even when the result is HomeTarget. A bad payload therefore throws
        // and becomes Ignore in dispatch, even if HomeActivity is already in the stack.
        val isHomeActivityExists = ActivityUtils.isActivityExistsInStack(HomeActivity::class.java)
        val secondValue = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
        val payload = KotlinxSerializationUtils.getJson().decodeFromString(LaunchConfig.serializer(), secondValue)
        val activityCount = ActivityCounter.getActivityCount(ActivityTracker.getApplication())

        // An existing HomeActivity wins over the activity count. Only the first two outcomes carry
        // the payload.
        return when {
            isHomeActivityExists -> {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                DispatchResult.ExistingActivity(payload)
            }
            activityCount > 1 -> {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                DispatchResult.PendingActivity(payload)
            }
            else -> {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                DispatchResult.HomeTarget
            }
        }
    }

    /**
     * This is the main entry point. A missing selector extra becomes an empty string and normally
     * lands in else. Any exception from a helper, such as a JSON parse failure, is caught and
     * becomes Ignore.
     */
    fun dispatch(intent: Intent): DispatchResult {
        return try {
            when (intent.getStringExtra(StringDecoder.decode("")) ?: "") {
                StringDecoder.decode("") -> dispatchForMain(intent)
                StringDecoder.decode("") -> dispatchForSplash(intent)
                StringDecoder.decode("") -> dispatchForHome(intent)
                else -> DispatchResult.Ignore
            }
        } catch (e: Exception) {
            DispatchResult.Ignore
        }
    }

    /**
     * The action check sits outside the try because only the payload parse is expected to fail. A
     * parse failure is printed and becomes Ignore.
     */
    fun dispatchExisting(intent: Intent): DispatchResult {
        val actionType = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        if (actionType != StringDecoder.decode("")) {
            return DispatchResult.Ignore
        }

        return try {
            val secondValue = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
            val payload = KotlinxSerializationUtils.getJson().decodeFromString(LaunchConfig.serializer(), secondValue)
            DispatchResult.ExistingActivity(payload)
        } catch (e: Exception) {
            e.printStackTrace()
            DispatchResult.Ignore
        }
    }

    /**
     * Unlike dispatch, only the middle branch catches exceptions. The other branches do nothing
     * that parses data.
     */
    fun dispatchPending(intent: Intent): DispatchResult {
        return when (intent.getStringExtra(StringDecoder.decode("")) ?: "") {
            StringDecoder.decode("") -> DispatchResult.Ignore
            StringDecoder.decode("") -> {
                try {
                    val secondValue = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
                    val payload = KotlinxSerializationUtils.getJson().decodeFromString(LaunchConfig.serializer(), secondValue)
                    // The same completeness rule as in dispatchForSplash applies: both game fields
                    // must be non-empty to produce GameLaunch.
                    if (payload.gameAppId.isNotEmpty() && payload.gameName.isNotEmpty()) {
                        DispatchResult.GameLaunch(payload.gameAppId, payload.gameName)
                    } else {
                        DispatchResult.Ignore
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    DispatchResult.Ignore
                }
            }
            StringDecoder.decode("") -> DispatchResult.HomeTarget
            else -> DispatchResult.Ignore
        }
    }

    // Outcome of a launch dispatch.
    sealed class DispatchResult {
        /**
         * The fallback result for unknown selectors, a splash screen already in the stack, or any
         * caught failure.
         */
        object Ignore : DispatchResult()
        /**
         * Carries the full parsed payload so the caller can handle it in the activity already in
         * the stack.
         */
        data class ExistingActivity(val payload: LaunchConfig) : DispatchResult()
        object SplashTarget : DispatchResult()
        object HomeTarget : DispatchResult()
        /**
         * Carries the full payload when more than one activity is open but HomeActivity is not in
         * the stack.
         */
        data class PendingActivity(val payload: LaunchConfig) : DispatchResult()
        /**
         * Returned only while an ad is pending, and only with both fields non-empty.
         */
        data class GameStart(val gameAppId: String, val gameName: String) : DispatchResult()
        /**
         * Returned when several activities are open and no ad is pending, or through
         * dispatchPending, always with both fields non-empty.
         */
        data class GameLaunch(val gameAppId: String, val gameName: String) : DispatchResult()
    }
}
