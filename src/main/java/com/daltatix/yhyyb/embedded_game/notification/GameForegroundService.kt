/*
 * Runs a foreground service that keeps an ongoing notification showing up to three game entries,
 * each opening InnerLaunchDispatchActivity through its own PendingIntent. onCreate posts a plain
 * placeholder notification right away, then collects NotificationWidgetsTimingManager.loadedState;
 * each emission reads the stored widget list from AppPrefsStore and rebuilds the notification. A
 * rebuild loads icons through Glide, renders the filled game layout into a bitmap, wraps it in
 * RemoteViews and calls startForeground again with the same id, so the new notification replaces
 * the old one. After each rebuild on Xiaomi devices a 30 second check may trigger another rebuild
 * once notifications are allowed.
 */
package com.daltatix.yhyyb.embedded_game.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.IBinder
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameWidgetBean
import com.daltatix.yhyyb.databinding.LayoutNotifyGameEntry1Binding
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.BitmapUtils
import com.talratra.guang.adsource.mediatomsource.LaunchConfig
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.StringDecoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * All coroutine work runs in scope on Dispatchers.Main, so view inflation, Glide callbacks and
 * notification updates share the main thread and need no locking.
 */
class GameForegroundService : Service() {
    companion object Starter {
        /** 启动前台服务 */
        fun startService(context: Context) {
            val intent = Intent(context, GameForegroundService::class.java)
            // On Android O and later a service started with startForegroundService must call
            // startForeground within a short system deadline; onCreate meets it by calling
            // showForegroundNotification before any async work.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    private val TAG = StringDecoder.decode("") + GameForegroundService::class.java.simpleName
    /**
     * Shared by the placeholder and every widget notification, so each startForeground call
     * replaces the notification already shown instead of adding a second one.
     */
    private val notificationId = 11003
    /**
     * Cancelled in onDestroy, which stops the loadedState collector and any rebuild still
     * suspended in loadBitmap or delay.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Mutated only through nextRequestCode; see there for the range of values it hands out.
     */
    private var requestCode: Int = 1
    /**
     * Both builders use this channel, but the channel itself is created only in
     * showForegroundNotification, which onCreate runs before any refresh can build a notification.
     */
    private val channelId = GameForegroundService::class.java.simpleName

    /**
     * 获取 RemoteViews 对象
     */
    private suspend fun resolveRemoteViews(
        context: Context, gameWidgets: List<GameWidgetBean>
    ): RemoteViews {
        // The game block is built as an ordinary inflated view and later drawn into a bitmap, so
        // the notification needs only an ImageView for it whatever views the bound layout
        // contains.
        val views = LayoutInflater.from(context)
            .inflate(R.layout.layout_notify_game_entry_1, null)
        val viewBinding = LayoutNotifyGameEntry1Binding.bind(views)

        // Icons load one after another, because each loadBitmap suspends until Glide answers. A
        // null bitmap (failed or cleared load) falls back to the color_bg resource. Entries past
        // index 2 still load an icon but match no branch, so they are not drawn.
        for ((index, game) in gameWidgets.withIndex()) {
            val appName = game.productName
            val tips = game.income.toString() + StringDecoder.decode("")
            val bitmap = loadBitmap(context, game.iconUrl)

            when (index) {
                0 -> {
                    viewBinding.tvGameName1.text = appName
                    viewBinding.tvGameRedPacket.text = tips
                    if (bitmap != null) viewBinding.ivGameLogo1.setImageBitmap(bitmap)
                    else viewBinding.ivGameLogo1.setImageResource(R.color.color_bg)
                }

                1 -> {
                    viewBinding.tvGameName2.text = appName
                    viewBinding.tvGameRedPacket2.text = tips
                    if (bitmap != null) viewBinding.ivGameLogo2.setImageBitmap(bitmap)
                    else viewBinding.ivGameLogo2.setImageResource(R.color.color_bg)
                }

                2 -> {
                    viewBinding.tvGameName3.text = appName
                    viewBinding.tvGameRedPacket3.text = tips
                    if (bitmap != null) viewBinding.ivGameLogo3.setImageBitmap(bitmap)
                    else viewBinding.ivGameLogo3.setImageResource(R.color.color_bg)
                }
            }
        }

        // Blanks the slots with no game. For example, with 1 widget the range is 1..2, so rows two
        // and three are reset. With 3 or more widgets the range starts above 2 and is empty. With
        // an empty list rows one to three are all blanked.
        for (index in gameWidgets.size..2) {
            when (index) {
                0 -> {
                    viewBinding.tvGameName1.text = StringDecoder.decode("")
                    viewBinding.tvGameRedPacket.text = StringDecoder.decode("")
                    viewBinding.ivGameLogo1.setImageResource(R.color.color_bg)
                }

                1 -> {
                    viewBinding.tvGameName2.text = StringDecoder.decode("")
                    viewBinding.tvGameRedPacket2.text = StringDecoder.decode("")
                    viewBinding.ivGameLogo2.setImageResource(R.color.color_bg)
                }

                2 -> {
                    viewBinding.tvGameName3.text = StringDecoder.decode("")
                    viewBinding.tvGameRedPacket3.text = StringDecoder.decode("")
                    viewBinding.ivGameLogo3.setImageResource(R.color.color_bg)
                }
            }
        }
        // The view is measured and drawn at these pixel sizes by BitmapUtils.captureView. They
        // should match the ivGame slot in notify_game_entry, or the image will be scaled.
        val measureWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_216)
        val measureHeight =
            context.resources.getDimensionPixelSize(R.dimen.wan_dp_102)
        val bitmap =
            BitmapUtils.captureView(views, measureWidth, measureHeight)
        val remoteViews = RemoteViews(context.packageName, R.layout.notify_game_entry)
        remoteViews.setImageViewBitmap(R.id.ivGame, bitmap)
        remoteViews.setTextViewText(R.id.tvAppName, StringDecoder.decode(""))

        // The "more" image is also drawn into a bitmap from a throwaway ImageView rather than set
        // by resource id, sized from wan_dp_100 and wan_dp_32.
        val viewMore = ImageView(context)
        viewMore.setImageResource(R.mipmap.img_notify_game_entry_2)
        remoteViews.setImageViewBitmap(
            R.id.ivMore,
            BitmapUtils.captureView(
                viewMore,
                context.resources.getDimensionPixelSize(R.dimen.wan_dp_100),
                context.resources.getDimensionPixelSize(R.dimen.wan_dp_32)
            )
        )
        // 设置点击事件
        var currentRequestCode = this.nextRequestCode()
        // Each PendingIntent gets a fresh request code. The intents differ only in their launch
        // data, and with FLAG_UPDATE_CURRENT, intents that match on the same request code would
        // share one PendingIntent, each overwriting the previous one's extras. Without distinct
        // codes, the root and all three game slots would open the same game.
        var intent = InnerLaunchDispatchActivity.createLaunchIntent(
            context, StringDecoder.decode(""), StringDecoder.decode(""),
            LaunchConfig(type = StringDecoder.decode(""))
        )
        // The analytics helper is given the intent before the PendingIntent is created and given
        // the result afterwards. Each of the five PendingIntents built in this class follows the
        // same three-step order.
        PushAutoTrackHelper.hookIntentGetActivity(
            context, currentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        // FLAG_IMMUTABLE is needed on Android 12 and later, where every PendingIntent must declare
        // its mutability.
        var pendingIntent =
            PendingIntent.getActivity(
                context,
                currentRequestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        PushAutoTrackHelper.hookPendingIntentGetActivity(
            pendingIntent, context, currentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The whole notification opens the generic launch; the vGame1 to vGame3 handlers set below
        // cover their own areas of the layout.
        remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent)

        // 设置游戏 1 点击事件
        var game1 = gameWidgets.getOrNull(0)
        // A present game passes its prdId and productName through LaunchConfig. A missing slot
        // falls back to the same generic launch intent used for the root, but still takes its own
        // request code.
        if (game1 != null) {
            currentRequestCode = this.nextRequestCode()
            intent = InnerLaunchDispatchActivity.createLaunchIntent(
                context, StringDecoder.decode(""), StringDecoder.decode(""),
                LaunchConfig(
                    gameAppId = game1.prdId,
                    gameName = game1.productName,
                    type = StringDecoder.decode(""),
                )
            )
            PushAutoTrackHelper.hookIntentGetActivity(
                context, currentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            pendingIntent =
                PendingIntent.getActivity(
                    context,
                    currentRequestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent, context, currentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            remoteViews.setOnClickPendingIntent(R.id.vGame1, pendingIntent)
        } else {
            currentRequestCode = this.nextRequestCode()
            intent = InnerLaunchDispatchActivity.createLaunchIntent(
                context, StringDecoder.decode(""), StringDecoder.decode(""),
                LaunchConfig(type = StringDecoder.decode(""))
            )
            PushAutoTrackHelper.hookIntentGetActivity(
                context, currentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            pendingIntent =
                PendingIntent.getActivity(
                    context,
                    currentRequestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent, context, currentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            remoteViews.setOnClickPendingIntent(R.id.vGame1, pendingIntent)
        }
        // 设置游戏 2 点击事件
        var game2 = gameWidgets.getOrNull(1)
        // Same pattern as the first slot, applied to index 1 and the vGame2 area.
        if (game2 != null) {
            currentRequestCode = this.nextRequestCode()
            intent = InnerLaunchDispatchActivity.createLaunchIntent(
                context, StringDecoder.decode(""), StringDecoder.decode(""),
                LaunchConfig(
                    gameAppId = game2.prdId,
                    gameName = game2.productName,
                    type = StringDecoder.decode(""),
                )
            )
            PushAutoTrackHelper.hookIntentGetActivity(
                context, currentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            pendingIntent =
                PendingIntent.getActivity(
                    context,
                    currentRequestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent, context, currentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            remoteViews.setOnClickPendingIntent(R.id.vGame2, pendingIntent)
        } else {
            currentRequestCode = this.nextRequestCode()
            intent = InnerLaunchDispatchActivity.createLaunchIntent(
                context, StringDecoder.decode(""), StringDecoder.decode(""),
                LaunchConfig(type = StringDecoder.decode(""))
            )
            PushAutoTrackHelper.hookIntentGetActivity(
                context, currentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            pendingIntent =
                PendingIntent.getActivity(
                    context,
                    currentRequestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent, context, currentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            remoteViews.setOnClickPendingIntent(R.id.vGame2, pendingIntent)
        }
        // 设置游戏 3 点击事件
        var game3 = gameWidgets.getOrNull(2)
        // Same pattern for index 2 and vGame3. This method always takes five request codes per
        // call, whatever the list size.
        if (game3 != null) {
            currentRequestCode = this.nextRequestCode()
            intent = InnerLaunchDispatchActivity.createLaunchIntent(
                context, StringDecoder.decode(""), StringDecoder.decode(""),
                LaunchConfig(
                    gameAppId = game3.prdId,
                    gameName = game3.productName,
                    type = StringDecoder.decode("")
                )
            )
            PushAutoTrackHelper.hookIntentGetActivity(
                context, currentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            pendingIntent =
                PendingIntent.getActivity(
                    context,
                    currentRequestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent, context, currentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            remoteViews.setOnClickPendingIntent(R.id.vGame3, pendingIntent)
        } else {
            currentRequestCode = this.nextRequestCode()
            intent = InnerLaunchDispatchActivity.createLaunchIntent(
                context, StringDecoder.decode(""), StringDecoder.decode(""),
                LaunchConfig(type = StringDecoder.decode(""))
            )
            PushAutoTrackHelper.hookIntentGetActivity(
                context, currentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            pendingIntent =
                PendingIntent.getActivity(
                    context,
                    currentRequestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent, context, currentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            remoteViews.setOnClickPendingIntent(R.id.vGame3, pendingIntent)
        }
        // The RemoteViews carries only bitmaps, one text value and click intents, so it holds no
        // reference to the inflated view tree.
        return remoteViews
    }

    /**
     * Builds and posts the placeholder notification synchronously, with no image loading, so the
     * foreground deadline is met before the widget data is ready. Its title depends on
     * AppPrefsStore's isPaidUser flag.
     */
    private fun showForegroundNotification() {
        val notify = NotificationCompat.Builder(this, channelId).apply {
            setSmallIcon(R.mipmap.ic_launcher)
            val info = if (AppPrefsStore.getInstance().isPaidUser) StringDecoder.decode("")
            else StringDecoder.decode("")
            setContentTitle(info)
            setContentText(StringDecoder.decode(""))
            val currentRequestCode = nextRequestCode()
            val intent = InnerLaunchDispatchActivity.createLaunchIntent(
                this@GameForegroundService,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                LaunchConfig(type = StringDecoder.decode(""))
            )
            PushAutoTrackHelper.hookIntentGetActivity(
                this@GameForegroundService,
                currentRequestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            // The tap target here is the generic launch, with no game id.
            val pendingIntent = PendingIntent.getActivity(
                this@GameForegroundService,
                currentRequestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent,
                this@GameForegroundService,
                currentRequestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            setContentIntent(pendingIntent)
        }.build()

        // 创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later, posting a notification on a channel that does not exist fails. The
            // channel therefore has to be created here, before startForeground. Creating an
            // existing channel again is allowed.
            val notificationManager =
                getSystemService(StringDecoder.decode("")) as NotificationManager
            val channel = NotificationChannel(
                channelId,
                StringDecoder.decode(""),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
        // Both this call and refreshGameNotification use notificationId, so the game notification
        // later takes this one's place.
        startForeground(notificationId, notify)
    }

    /**
     * Turns Glide's callback into a suspend call. The coroutine resumes with the bitmap, or with
     * null if the load fails or is cleared.
     */
    private suspend fun loadBitmap(context: Context, url: String) =
        suspendCoroutine<Bitmap?> { continuation ->
            Glide.with(context)
                .asBitmap()
                .load(url)
                .into(BitmapTarget(continuation))
        }

    /**
     * Resumes the continuation exactly once. A continuation resumed twice throws
     * IllegalStateException, and Glide can call onLoadCleared after onResourceReady or
     * onLoadFailed.
     */
    private class BitmapTarget(
        private val continuation: Continuation<Bitmap?>
    ) : CustomTarget<Bitmap>() {
        /**
         * A plain boolean is enough here because Glide delivers target callbacks on the main
         * thread.
         */
        private var isDispatch = false

        private fun dispatch(bitmap: Bitmap? = null) {
            // A later callback after the first result is ignored, so the earlier bitmap or null is
            // the one returned.
            if (isDispatch) return
            isDispatch = true
            continuation.resume(bitmap)
        }

        /**
         * When the load is cleared before any result, this resumes with null. The caller then uses
         * the color_bg fallback instead of suspending forever.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            dispatch()
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            dispatch()
        }

        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            dispatch(resource)
        }

    }

    /**
     * 小米适配
     */
    private fun scheduleRefreshIfXiaomi() {
        // Runs only while AppPrefsStore's isNotifyEnabled flag is set. It is reached at the end of
        // every refreshGameNotification call, whether the rebuild succeeded or threw.
        if (RomUtils.isXiaomi() && AppPrefsStore.getInstance().isNotifyEnabled) {
            // 延迟 30 秒后检查通知权限并刷新通知栏
            Logger.log(TAG, StringDecoder.decode(""))
            // The delayed runnable is posted through ThreadUtils rather than launched in scope. It
            // waits 30 * 1000 ms, which is 30 seconds.
            ThreadUtils.runOnUiThreadDelayed({
                this.refreshIfEnabled()
            }, 30 * 1000L)
        }
    }

    /**
     * 刷新通知栏
     */
    private fun refreshIfEnabled() {
        // When notifications are still disabled, nothing is rebuilt and the flag stays set.
        // Whether another check is queued then depends on a later refresh.
        val isEnabled = NotificationUtils.areNotificationsEnabled()
        if (isEnabled) {
            this.refreshWithCurrentWidgets()
            // The refresh above only launches a coroutine on Dispatchers.Main and returns at once.
            // This clear therefore runs before that coroutine's own scheduleRefreshIfXiaomi reads
            // isNotifyEnabled.
            AppPrefsStore.getInstance().clearNotifyEnabled()
        }
    }

    /**
     * 刷新通知栏
     */
    private fun refreshGameNotification(context: Context, gameWidgets: List<GameWidgetBean>) {
        // Each call starts its own coroutine. Two quick emissions from loadedState can therefore
        // run rebuilds side by side, and whichever finishes last sets the notification.
        scope.launch {
            try {
                val remoteViews = resolveRemoteViews(context, gameWidgets)
                val notify = NotificationCompat.Builder(context, channelId).apply {
                    setSmallIcon(R.mipmap.ic_launcher)
                    setContent(remoteViews)
                }.build()
                // Calling startForeground again with the same id updates the notification that is
                // already showing.
                startForeground(notificationId, notify)
                Logger.log(TAG, StringDecoder.decode(""))
                // One analytics event goes out per widget in the list, including widgets past the
                // third that are not drawn.
                gameWidgets.forEach {
                    EventReporter.newEvent(StringDecoder.decode(""))
                        .put(StringDecoder.decode(""), it.productName)
                        .put(StringDecoder.decode(""), it.prdId)
                        .put(StringDecoder.decode(""), it.productName)
                        .put(StringDecoder.decode(""), StringDecoder.decode(""))
                        .send()
                }
                // Waits 2 seconds after posting, then sends a further event only if notifications
                // are enabled at that moment.
                delay(2 * 1000L)
                val isEnabled = NotificationUtils.areNotificationsEnabled()
                if (isEnabled) EventReporter.newEvent(StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .send()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Placed outside the try block, so the Xiaomi check is considered even when building
            // or posting the notification threw.
            this@GameForegroundService.scheduleRefreshIfXiaomi()
        }
    }

    /**
     * 使用最新的配置刷新通知栏
     */
    private fun refreshWithCurrentWidgets() {
        // The list is read from AppPrefsStore at the moment of the call, so a rebuild shows
        // whatever was last stored, not anything passed in with the loadedState emission.
        val configs = AppPrefsStore.getInstance().gameWidgets
        refreshGameNotification(this@GameForegroundService, configs)
    }

    /**
     * 获取请求码，如果超过 10000 重置请求码为 1
     */
    private fun nextRequestCode(): Int {
        // The reset happens before the increment. The first call returns 2, values rise to 10001,
        // and the call after that resets to 1 and returns 2 again.
        if (requestCode > 10000) requestCode = 1
        return ++requestCode
    }

    override fun onCreate() {
        super.onCreate()
        Logger.log(TAG, StringDecoder.decode(""))
        // Must run before the collector launches, so the foreground deadline from
        // startForegroundService is met without waiting on Glide.
        this.showForegroundNotification()
        scope.launch {
            // The emitted value is not used. Each emission triggers a rebuild from the stored
            // widgets for as long as scope is active.
            NotificationWidgetsTimingManager.loadedState.collect {
                this@GameForegroundService.refreshWithCurrentWidgets()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope ends the collector and any rebuild still in progress.
        scope.cancel()
    }

    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        // The analytics helper records the start before the default result is returned. Service's
        // default result is START_STICKY.
        return super.onStartCommand(intent, flags, startId)
    }
}
