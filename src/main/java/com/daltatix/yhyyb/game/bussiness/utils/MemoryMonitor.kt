package com.daltatix.yhyyb.game.bussiness.utils

import android.app.ActivityManager
import android.os.Debug
import android.os.Process
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.talratra.guang.adsource.mediatomsource.MemorySnapshot
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MemoryMonitor(private val scope: CoroutineScope) {
    private var job: Job? = null
    private var tickCount = 0
    private var intervalMs = 1000L

    var callback: ((MemorySnapshot, Long) -> Unit)? = null

    interface MemoryWarningCallback {
        fun onMemoryWarning(warningMessage: String)
        fun onMemorySnapshot(message: String)
    }

    fun setCallback(warningCallback: MemoryWarningCallback) {
        callback = { snapshot, elapsed ->
            if (snapshot.systemLowMemory) warningCallback.onMemoryWarning("$snapshot")
            else warningCallback.onMemorySnapshot("$elapsed $snapshot")
        }
    }

    fun startMonitoring(intervalMs: Long = 1000) {
        this.intervalMs = intervalMs
        job?.cancel()
        // Reports a snapshot and the elapsed time once per interval
        job = scope.launch {
            while (isActive) {
                val snapshot = buildSnapshot()
                tickCount++
                callback?.invoke(snapshot, tickCount * intervalMs)
                delay(intervalMs)
            }
        }
    }

    fun stopMonitoring() {
        job?.cancel()
        job = null
    }

    private fun buildSnapshot(): MemorySnapshot {
        val proc = readProcessMemory()
        val system = readSystemMemory()

        return MemorySnapshot(
            totalPssKb = proc?.totalPss ?: 0,
            dalvikPssKb = proc?.dalvikPss ?: 0,
            nativePssKb = proc?.nativePss ?: 0,
            otherPssKb = proc?.otherPss ?: 0,
            systemTotalMemBytes = system?.totalMem ?: 0,
            systemAvailMemBytes = system?.availMem ?: 0,
            systemThresholdBytes = system?.threshold ?: 0,
            systemLowMemory = system?.lowMemory ?: false
        )
    }

    private fun readProcessMemory(): Debug.MemoryInfo? {
        val am = GameBusinessSdk.application
            .getSystemService(StringDecoder.decode("")) as? ActivityManager
            ?: return null
        val debugInfos = am.getProcessMemoryInfo(
            intArrayOf(Process.myPid())
        )
        return if (debugInfos.isNotEmpty()) debugInfos[0]
        else null
    }

    private fun readSystemMemory(): ActivityManager.MemoryInfo? {
        val am = GameBusinessSdk.application
            .getSystemService(StringDecoder.decode("")) as? ActivityManager
            ?: return null
        val memInfo = ActivityManager.MemoryInfo()
        am.getMemoryInfo(memInfo)
        return memInfo
    }
}
