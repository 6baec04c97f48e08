/*
 * Keeps a database of home-screen widget records in step with the widgets the launcher actually
 * hosts, and redraws a widget whenever its record changes. restoreWidgets reconciles once per
 * process. It deletes records that have no hosted widget, starts observing and redraws every
 * remaining record, then inserts records for hosted widgets that lack one. bindAppWidgets and
 * updateWidget insert a record if needed and start an observer. Each observer collects a DAO flow
 * in the shared scope and calls updateAppWidget, which creates, caches and uses one adapter per
 * widget id. removeWidgets undoes this per id, and pinWidget asks the launcher to pin a new
 * widget.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.ArrayMap
import android.widget.Toast
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.db.AppDatabase
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode.GAME_ENTRY
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode.GAME_SHORT_CUT
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode.WELFARE_CENTER
import com.daltatix.yhyyb.embedded_game.widget.shortcut.GameShortcutWidgetAdapter
import com.daltatix.yhyyb.embedded_game.widget.shortcut.GameShortcutWidgetProvider
import com.daltatix.yhyyb.embedded_game.widget.welfare.WelfareCenterWidgetAdapter
import com.daltatix.yhyyb.embedded_game.widget.welfare.WelfareCenterWidgetProvider
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.AppDispatchers
import com.talratra.guang.adsource.mediatomsource.BaseWidgetProvider
import com.talratra.guang.adsource.mediatomsource.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import com.talratra.guang.adsource.mediatomsource.EventReporter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.Job
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.Record
import com.talratra.guang.adsource.mediatomsource.GameWidgetData
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.launch

object GameAppWidgetManager {

    private val LOG_TAG = StringDecoder.decode("")

    private val scope = CoroutineScope(AppDispatchers.scope)

    /**
     * Holds one adapter per widget id, created on the first update and kept, so onEnable runs once
     * per id until removeWidgets drops it and calls onDisable.
     */
    private val adapters = ArrayMap<Int, BaseWidgetProvider>()

    /**
     * Holds one observer per widget id; listenDesktopAppWidget replaces any earlier entry, so
     * binding the same id twice does not leave two collectors redrawing one widget.
     */
    private val jobs = androidx.collection.ArrayMap<Int, WidgetJobHolder>()

    /**
     * Set only after restoreWidgets finishes every step; if a step throws, the next call runs the
     * whole reconciliation again.
     */
    private var initialized = false

    /**
     * Picks the adapter from the stored request code; any code other than the shortcut and welfare
     * codes gets the game entry adapter.
     */
    private fun createAdapter(widget: Record): BaseWidgetProvider {
        return when (widget.code) {
            AddWidgetRequestCode.GAME_ENTRY.code -> GameAppWidgetAdapter(widget.appWidgetId)
            GAME_SHORT_CUT.code -> GameShortcutWidgetAdapter(widget.appWidgetId)
            WELFARE_CENTER.code -> WelfareCenterWidgetAdapter(widget.appWidgetId)
            else -> GameAppWidgetAdapter(widget.appWidgetId)
        }
    }

    /**
     * 监听数据库变更，并进行更新widget页面
     */
    private fun listenDesktopAppWidget(context: Context, manager: AppWidgetManager, desktopAppWidgetId: Int) {
        // The previous observer is cancelled and dropped before a new one starts, so at most one
        // collector exists per id.
        var holder = jobs.get(desktopAppWidgetId)
        holder?.cancel()
        jobs.remove(desktopAppWidgetId)
        // The flow emits the record for this id, or null when none is stored; null emissions are
        // only logged.
        val flow = AppDatabase.getDatabase().desktopAppWidgetDao.observeById(desktopAppWidgetId)
        val job = scope.launch {
            flow.collect { widget ->
                if (widget == null) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    Logger.log(StringDecoder.decode(""), "${StringDecoder.decode("")}$desktopAppWidgetId${StringDecoder.decode("")}$holder")
                } else {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    Logger.log(StringDecoder.decode(""), "${StringDecoder.decode("")}${widget.appWidgetId}${StringDecoder.decode("")}$desktopAppWidgetId${StringDecoder.decode("")}$holder")
                    // On a match the emitted record is not passed on; updateAppWidget reads the
                    // record again with getById.
                    if (widget.appWidgetId == desktopAppWidgetId) {
                        // 进行 widget 布局刷新
                        updateAppWidget(context, manager, desktopAppWidgetId)
                    }
                }
            }
        }
        holder = WidgetJobHolder(flow, job)
        Logger.log(LOG_TAG, StringDecoder.decode(""))
        Logger.log(LOG_TAG, "${StringDecoder.decode("")}$desktopAppWidgetId${StringDecoder.decode("")}$holder")
        // The holder is stored only after launch, pairing the flow with the job that collects it.
        jobs.put(desktopAppWidgetId, holder)
    }

    /**
     * 更新页面
     *
     * @param context 上下文
     * @param manager AppWidgetManager 管理类
     * @param desktopAppWidgetId 小部件Id
     */
    private fun updateAppWidget(context: Context, manager: AppWidgetManager, desktopAppWidgetId: Int) {
        /**
         * 1. 根据小部件ID查询数据库中小部件的参数，查询不到则不更新
         * 2. 查找小部件ID对应的 adapter
         * 3. 判断对应的 adapter 是否存在：不存在就按请求码创建并启用
         * 4. 使用 adapter 更新小部件
         * step.1
         */
        val widget = AppDatabase.getDatabase().desktopAppWidgetDao.getById(desktopAppWidgetId)
        // With no stored record nothing is drawn and no adapter is created for the id.
        if (widget == null) {
            return
        }
        // step.2
        var adapter = adapters[desktopAppWidgetId]
        // Only the first update for an id creates and enables an adapter; later updates reuse the
        // cached one.
        if (adapter == null) {
            // step.3
            adapter = createAdapter(widget)
            adapter.onEnable()
            adapters.put(desktopAppWidgetId, adapter)
        }
        Logger.log(LOG_TAG, "${StringDecoder.decode("")}$adapter")
        // step.4
        adapter.dispatchUpdate(context, manager, widget)
    }

    /**
     * A null context or manager returns silently, and a null id array does nothing. An existing
     * record is kept, so a code passed for an id that is already stored with another code does not
     * change that code.
     */
    fun bindAppWidgets(context: Context?, manager: AppWidgetManager?, widgetIds: IntArray?, code: Int) {
        if (context == null) {
            return
        }
        if (manager == null) {
            return
        }
        widgetIds?.forEach { desktopAppWidgetId ->
            if (AppDatabase.getDatabase().desktopAppWidgetDao.getById(desktopAppWidgetId) == null) {
                AppDatabase.getDatabase().desktopAppWidgetDao.insert(Record(desktopAppWidgetId, code))
            }
            listenDesktopAppWidget(context, manager, desktopAppWidgetId)
        }
    }

    /**
     * For each hosted id of one provider that has no record, inserts a record whose code comes
     * from the provider class, then observes and redraws it. Provider classes outside the three
     * known ones are skipped.
     */
    private fun addMissingWidgets(context: Context, manager: AppWidgetManager, existingWidgetMap: Map<Int, Record>, actualWidgetIds: IntArray, providerClass: Class<out BaseAppWidgetProvider>) {
        val missingIds = actualWidgetIds.filter { existingWidgetMap[it] == null }
        missingIds.forEach { missingId ->
            val widget = when (providerClass) {
                GameAppWidgetProvider::class.java -> Record(missingId, GAME_ENTRY.code)
                GameShortcutWidgetProvider::class.java -> Record(missingId, GAME_SHORT_CUT.code)
                WelfareCenterWidgetProvider::class.java -> Record(missingId, WELFARE_CENTER.code)
                else -> null
            }
            if (widget != null) {
                AppDatabase.getDatabase().desktopAppWidgetDao.insert(widget)
                listenDesktopAppWidget(context, manager, widget.appWidgetId)
                updateAppWidget(context, manager, widget.appWidgetId)
            }
        }
        if (missingIds.isNotEmpty()) {
            Logger.log(LOG_TAG, "${StringDecoder.decode("")}$providerClass${StringDecoder.decode("")}${missingIds.joinToString(StringDecoder.decode(""))}")
        }
    }

    /**
     * Later calls in the same process return at once after a full pass.
     */
    fun restoreWidgets(context: Context) {
        if (initialized) {
            return
        }
        val manager = AppWidgetManager.getInstance(context)
        val existingWidgets = AppDatabase.getDatabase().desktopAppWidgetDao.getAll()
        Logger.log(LOG_TAG, StringDecoder.decode(""))
        Logger.log(LOG_TAG, "${StringDecoder.decode("")}${existingWidgets.asSequence().map { it.appWidgetId }.joinToString(StringDecoder.decode(""))}")
        val actualWidgetIds = arrayListOf<Int>()
        // Maps each provider class to the widget ids the launcher currently hosts for it.
        val actualWidgetCodeMap = mapOf(
            GameAppWidgetProvider::class.java to manager.getAppWidgetIds(ComponentName(context, GameAppWidgetProvider::class.java)),
            GameShortcutWidgetProvider::class.java to manager.getAppWidgetIds(ComponentName(context, GameShortcutWidgetProvider::class.java)),
            WelfareCenterWidgetProvider::class.java to manager.getAppWidgetIds(ComponentName(context, WelfareCenterWidgetProvider::class.java)),
        )
        actualWidgetCodeMap.keys.forEach {
            actualWidgetCodeMap[it]?.let { actualWidgetIdGroup ->
                actualWidgetIds.addAll(actualWidgetIdGroup.toList())
            }
        }
        Logger.log(LOG_TAG, StringDecoder.decode(""))
        Logger.log(LOG_TAG, "${StringDecoder.decode("")}${actualWidgetIds.joinToString(StringDecoder.decode(""))}")
        // 数据库中小部件ID与当前App实际桌面上的小部件ID的差集，获取多余的小部件，进行删除处理
        val existingWidgetIds = existingWidgets.asSequence().map { it.appWidgetId }.toSet()
        val actualWidgetIdsSet = actualWidgetIds.toSet()
        // Stored ids minus hosted ids: with stored {1, 2, 3} and hosted {2, 3, 4}, record 1 is
        // deleted here and id 4 is added later by addMissingWidgets.
        val deleteWidgetIds = existingWidgetIds - actualWidgetIdsSet
        deleteWidgetIds.forEach { widgetId ->
            // 只删除数据库中原有的记录，并不存在对应的widget
            AppDatabase.getDatabase().desktopAppWidgetDao.delete(Record(widgetId))
        }
        Logger.log(LOG_TAG, "${StringDecoder.decode("")}${deleteWidgetIds.joinToString(StringDecoder.decode(""))}")

        // 刷新现有小部件
        val validWidgets = AppDatabase.getDatabase().desktopAppWidgetDao.getAll()
        validWidgets.forEach { widget ->
            listenDesktopAppWidget(context, manager, widget.appWidgetId)
            updateAppWidget(context, manager, widget.appWidgetId)
        }
        // 补建所有缺少的小部件
        val existingWidgetIdMap = hashMapOf<Int, Record>()
        validWidgets.forEach { widget ->
            existingWidgetIdMap[widget.appWidgetId] = widget
        }
        actualWidgetCodeMap.keys.forEach { providerClass ->
            actualWidgetCodeMap[providerClass]?.let { providerWidgetIds ->
                addMissingWidgets(context, manager, existingWidgetIdMap, providerWidgetIds, providerClass)
            }
        }
        initialized = true
    }

    /**
     * For each id with a stored record, deletes it, cancels its observer and disables its adapter.
     */
    fun removeWidgets(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach {
            val widget = AppDatabase.getDatabase().desktopAppWidgetDao.getById(it)
            if (widget != null) {
                AppDatabase.getDatabase().desktopAppWidgetDao.delete(widget)
                jobs.get(it)?.cancel()
                jobs.remove(it)
                adapters.remove(it)?.onDisable()
            } else return
        }
    }

    /**
     * 将小部件的扩展实体类转换为存储扩展字符串
     */

    class ShortcutNameUpdateTask(private val key: String, private val newName: String) : ThreadUtils.Task<Boolean>() {
        override fun onSuccess(result: Boolean?) {
            Logger.log(StringDecoder.decode(""), "${StringDecoder.decode("")}$result")
        }

        override fun onFail(t: Throwable?) {
            t?.printStackTrace()
            val message = StringDecoder.decode("") + t?.message.orEmpty() + "，" + key + "，" + newName
            Logger.log(StringDecoder.decode(""), message)
            EventReporter.reportEvent(message)
        }

        override fun doInBackground(): Boolean {
            // Besides matching by code and extra, each record's parsed data must have a name equal
            // to the key. Only those are renamed and written back as JSON, and records whose data
            // parses to null are skipped.
            val shortcutGameWidgets = AppDatabase.getDatabase().desktopAppWidgetDao.getByCodeAndExtra(GAME_SHORT_CUT.code, key)
            val extra = key
            val updatedName = newName
            shortcutGameWidgets.forEach { widget ->
                val shortcutExtra = widget.getData(GameWidgetData::class.java)
                if (shortcutExtra != null && shortcutExtra.name == extra) {
                    shortcutExtra.name = updatedName
                    val extraJson = GsonUtils.toJson(shortcutExtra)
                    AppDatabase.getDatabase().desktopAppWidgetDao.updateConfig(extraJson, widget.appWidgetId)
                }
            }
            // Returns true whenever the loop completes, even if no record matched.
            return true
        }

        override fun onCancel() {

        }

    }

    /**
     * 更新快捷方式的数据
     */
    fun updateShortcutName(key: String, newName: String) {
        ThreadUtils.executeByIo(ShortcutNameUpdateTask(key, newName))
    }

    /**
     * Does nothing below API 26, for an unknown type, or when pinning is unsupported. On
     * acceptance the system sends the broadcast carrying the type and the bundle back to this
     * package.
     */
    fun pinWidget(context: Context, type: Int, extraKey: Bundle? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appWidgetManager: AppWidgetManager = context.getSystemService(AppWidgetManager::class.java)
            val code = GAME_ENTRY
            var widgetClazz: Class<*>
            when (type) {
                code.code -> widgetClazz = GameAppWidgetProvider::class.java
                GAME_SHORT_CUT.code -> widgetClazz = GameShortcutWidgetProvider::class.java
                WELFARE_CENTER.code -> widgetClazz = WelfareCenterWidgetProvider::class.java
                else -> return
            }
            val widgetComponent = ComponentName(context, widgetClazz)
            val enabled = BitmapUtils.isPinWidgetSupported()
            if (enabled) {
                // 定义一个 PendingIntent ，当用户允许固定小部件时，系统将捕获到该 PendingIntent
                // 创建一个 Intent 来处理用户的选择
                val successCallback = Intent()
                successCallback.setPackage(context.packageName)
                successCallback.action = StringDecoder.decode("")
                successCallback.putExtra(StringDecoder.decode(""), type)
                successCallback.putExtra(StringDecoder.decode(""), extraKey)
                PushAutoTrackHelper.hookIntentGetBroadcast(context, code.code, successCallback, PendingIntent.FLAG_UPDATE_CURRENT)
                // Every type uses the game entry code as request code; FLAG_UPDATE_CURRENT makes a
                // matching pending intent take the newest extras, and FLAG_IMMUTABLE keeps the
                // system from altering it.
                val successPendingIntent = PendingIntent.getBroadcast(
                    context,
                    code.code,
                    successCallback,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                PushAutoTrackHelper.hookPendingIntentGetBroadcast(
                    successPendingIntent,
                    context,
                    code.code,
                    successCallback,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

                // 请求固定小部件，传入包含用户选择的 PendingIntent
                appWidgetManager.requestPinAppWidget(widgetComponent, null, successPendingIntent)
                // The toast appears right after the request, before the user decides. Only the
                // game entry type also sends an event, and the welfare type shows no toast.
                if (type == code.code) {
                    Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_LONG).show()
                    // 埋点上报
                    EventReporter.EventBuilder(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .send()
                } else if (type == GAME_SHORT_CUT.code) {
                    Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_LONG).show()
                }
            }

        }
    }

    /**
     * True when the launcher hosts at least one game entry widget, whatever the database holds.
     */
    fun hasGameWidget(context: Activity): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, GameAppWidgetProvider::class.java)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
        return appWidgetIds.isNotEmpty()
    }


    /**
     * Inserts a record directly, using requestId as the widget id, without starting an observer or
     * a redraw.
     */
    fun addWidget(requestId: Int, code: Int, name: String = StringDecoder.decode(""), extra: String = "") {
        val record = Record(requestId, code, name, extra)
        AppDatabase.getDatabase().desktopAppWidgetDao.insert(record)
    }

    /**
     * Binds through the application context, so the call does not depend on any live Activity.
     */
    fun updateWidget(appWidgetId: Int, code: Int) {
        val context = ActivityTracker.getApplication()
        bindAppWidgets(context, AppWidgetManager.getInstance(context), intArrayOf(appWidgetId), code)
    }

    fun hasWelfareCenterWidget(context: Activity): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, WelfareCenterWidgetProvider::class.java)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
        return appWidgetIds.isNotEmpty()
    }

    /**
     * Only the job is used when cancelling; cancelling it stops the flow collection for that
     * widget id.
     */
    data class WidgetJobHolder(val flow: Flow<Record?>, val job: Job) {
        fun cancel() {
            job.cancel()
        }
    }
}
