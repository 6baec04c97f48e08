/*
 * An AIDL callback that receives foreground changes for the main and game processes, and reports
 * whether the game activity is still open.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.talratra.guang.adsource.mediatomsource.DebugLogHelper
import com.talratra.guang.adsource.mediatomsource.IProcessStateCallback
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class ProcessStateCallback : IProcessStateCallback.Stub() {

    override fun onProcessStateChanged(isMainProcessForeground: Boolean, isGameProcessForeground: Boolean) {
        DebugLogHelper.logProcessState(StringDecoder.decode(""))
        // Only the game-process flag is forwarded. The main-process flag is logged at most and
        // otherwise ignored.
        GameBusinessGameProcessSdk.updateProcess(isGameProcessForeground)
    }

    /**
     * Runs in the process that hosts this binder, so it checks that process's activity stack.
     */
    override fun isGameActivityInStack(): Boolean = ActivityUtils.isActivityExistsInStack(GameProcessActivity::class.java)
}
