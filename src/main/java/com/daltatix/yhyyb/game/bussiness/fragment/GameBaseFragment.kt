/*
 * Base fragment that acts as the bridge callback for a game page: it exposes its activity and
 * context, runs runtime permission requests, records whether back presses are taken over, and
 * marks the game loaded when launch finishes. When the view is created, the subclass sets up its
 * bridge interface and then builds its view, and the view is passed to the analytics tracking
 * helper. Each visibility lifecycle callback is also forwarded to that helper. When the view is
 * destroyed, the bridge is disposed if it is a WebBridgeInterfaceImp. Host code must route back
 * presses through onBackPressed for the takeover flag to have any effect.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.PermissionUtils
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeInterface
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp
import com.talratra.guang.adsource.mediatomsource.DayGate
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.GameLaunchResult
import com.talratra.guang.adsource.mediatomsource.PermissionCallback
import com.talratra.guang.adsource.mediatomsource.StringDecoder

abstract class GameBaseFragment : Fragment(), IBridgeCallback {

    /**
     * Set true by either finishGameLaunch overload and never reset in this class.
     */
    var bGameLoaded = false
    var bridgeInterface: IBridgeInterface? = null
    /**
     * Written by the bridge through takeOverBackPressed and read only by onBackPressed.
     */
    private var takeOverBackPressed = false

    /**
     * Adapts PermissionUtils results to a PermissionCallback: each outcome logs and saves a time
     * through KeyValueStore and DayGate before notifying the callback, which may be null.
     */
    class PermissionResultListener(private val callback: PermissionCallback?) : PermissionUtils.SimpleCallback {

        override fun onGranted() {
            KeyValueStore.log(StringDecoder.decode(""))
            DayGate.saveTime(StringDecoder.decode(""))
            callback?.onSuccess()
        }

        override fun onDenied() {
            KeyValueStore.log(StringDecoder.decode(""))
            DayGate.saveTime(StringDecoder.decode(""))
            callback?.onFailure()
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so that bridgeInterface is assigned before initView executes.
        initBridgeInterface()
        initView()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    /**
     * Only a WebBridgeInterfaceImp bridge is disposed; a null bridge or any other implementation
     * is left alone, and the field keeps its reference afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (bridgeInterface as? WebBridgeInterfaceImp)?.dispose()
    }

    abstract fun initBridgeInterface()
    abstract fun initView()
    abstract fun sensorNeedTimeCy(activity_status: String)

    override fun getActivityInstance(): Activity? {
        return activity
    }

    override fun getContextInstance(): Context? {
        return context
    }

    override fun requestPermission(
        permissions: Array<out String>,
        callback: PermissionCallback?
    ) {
        // Spreads the array into the varargs call; the request still runs with a null callback,
        // and its result is then only logged and saved.
        PermissionUtils.permission(*permissions).callback(PermissionResultListener(callback)).request()
    }

    override fun isActivityRunning(): Boolean {
        // A fragment with no attached activity counts as not running.
        val activity = getActivityInstance() ?: return false
        return !activity.isFinishing && !activity.isDestroyed
    }

    override fun gameBegin() {
        // Reports the game start through the subclass's sensorNeedTimeCy hook, passing a decoded
        // status string.
        sensorNeedTimeCy(StringDecoder.decode(""))
    }

    override fun takeOverBackPressed(enable: Boolean) {
        takeOverBackPressed = enable
    }

    /**
     * Returns true when the press was consumed by handleBackPressed, so the caller should skip its
     * default handling, and false otherwise.
     */
    open fun onBackPressed(): Boolean {
        if (takeOverBackPressed) {
            handleBackPressed()
            return true
        }
        return false
    }

    override fun finishGameLaunch() {
        bGameLoaded = true
    }

    /**
     * Runs the inherited implementation first, then marks the game loaded in the same way as the
     * no-argument overload.
     */
    override fun finishGameLaunch(launchInfo: GameLaunchResult) {
        super.finishGameLaunch(launchInfo)
        bGameLoaded = true
    }

}
