/*
 * Fetches game widget data one request at a time, caches a non-empty result in AppPrefsStore and
 * signals the end of each request through two shared flows. requestWidgets bridges the GameApi
 * callback into a coroutine on the main dispatcher, and the isRunning flag turns away overlapping
 * calls. checkAndRequest is the entry point that skips paid users. The alarm helpers cancel any
 * earlier alarm of the same OperationType and then set an RTC_WAKEUP alarm that delivers a
 * broadcast to NotificationWidgetsBroadcast.
 */
package com.daltatix.yhyyb.embedded_game.timing

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import com.daltatix.yhyyb.bean.GameWidgetBean
import com.daltatix.yhyyb.bean.GameWidgetResBean
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 通知栏小组件拉取定时工作管理器
 */
object NotificationWidgetsTimingManager {
    /**
     * Every launched coroutine runs on the main thread, so isRunning is only read and written from
     * that one thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * With no replay and no buffer, only collectors that are already subscribed see an emission,
     * and emit suspends until each of them has received it.
     */
    private val _loadedFlow = MutableSharedFlow<Boolean>()
    val loadedState: SharedFlow<Boolean> = _loadedFlow.asSharedFlow()

    private val _finishedFlow = MutableSharedFlow<Boolean>()

    val finishedState: SharedFlow<Boolean> = _finishedFlow.asSharedFlow()

    /**
     * Set before the fetch starts and cleared only after both flows emit, so a call made while a
     * fetch is running logs and returns.
     */
    private var isRunning = false

    /**
     * 取消特定的定时任务
     */
    private fun cancelAlarm(type: OperationType) {
        val alarmManager = ActivityTracker.getApplication()
            .getSystemService(StringDecoder.decode("")) as AlarmManager
        // The PendingIntent is matched on request code, action and component, not extras, so this
        // removes the alarm for this type only.
        alarmManager.cancel(createPendingIntent(type))
    }

    /**
     * 创建PendingIntent
     */
    private fun createPendingIntent(type: OperationType): PendingIntent {
        val application = ActivityTracker.getApplication()
        val intent = Intent().apply {
            action = application.packageName + StringDecoder.decode("")
            putExtra(StringDecoder.decode(""), type.id)
            setClass(application, NotificationWidgetsBroadcast::class.java)
        }
        // The request code taken from the type keeps one pending broadcast per OperationType;
        // FLAG_UPDATE_CURRENT swaps in the new extras.
        return PendingIntent.getBroadcast(
            application,
            type.requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * 设置定时任务
     * @param triggerAt 执行的时间
     */
    private fun scheduleAlarm(type: OperationType, triggerAt: Long) {
        // 先取消上一个任务，已存在
        cancelAlarm(type)
        val alarmManager = ActivityTracker.getApplication()
            .getSystemService(StringDecoder.decode("")) as AlarmManager
        val intent = createPendingIntent(type)
        // setExactAndAllowWhileIdle exists from API 23 and can fire during Doze; older releases
        // fall back to plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerAt,
                intent
            )
        } else {
            alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                triggerAt,
                intent
            )
        }
    }

    fun checkAndRequest() {
        // Paid users never trigger a fetch.
        if (AppPrefsStore.getInstance().isPaidUser)
            return
        requestWidgets()
    }

    /**
     * 请求小组件
     */
    fun requestWidgets() {
        scope.launch {
            if (isRunning) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                return@launch
            }
            isRunning = true

            // Each branch of the callback resumes exactly once, and a failure resumes with an
            // empty list instead of throwing.
            val gameWidgetList = suspendCoroutine<List<GameWidgetBean>> { continuation ->
                GameApi.getGameWidgetData(object : Callback2<GameWidgetResBean?> {
                    override fun onResult(
                        boo: Boolean,
                        res: GameWidgetResBean?,
                        failCode: String?,
                        failMsg: String?
                    ) {
                        if (!boo) {
                            // A null failure message is appended as an empty string.
                            EventReporter.reportEvent(
                                StringDecoder.decode("") + (failMsg ?: "")
                            )
                            continuation.resume(listOf())
                            return
                        }
                        // A success with a null response or a null voList also gives an empty
                        // list.
                        continuation.resume(res?.voList ?: listOf())
                    }
                })
            }

            // An empty result leaves the previously stored widgets in place, so a failed fetch
            // does not clear the cache.
            if (gameWidgetList.isNotEmpty()) {
                AppPrefsStore.getInstance().setGameWidgets(gameWidgetList)
            }
            // Both flows emit true even after a failed fetch, so they report that the request
            // ended, not that it succeeded.
            _loadedFlow.emit(true)
            _finishedFlow.emit(true)
            isRunning = false
        }
    }
}
