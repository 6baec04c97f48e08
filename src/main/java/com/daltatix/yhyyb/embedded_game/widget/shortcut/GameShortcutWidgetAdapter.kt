/*
 * Builds a home-screen widget for one game shortcut inside a coroutine on the provider's scope. It
 * inflates an ordinary layout offscreen, fills in its logo and price, and draws that view into a
 * square bitmap that goes into a RemoteViews image. The game name is set as RemoteViews text. A
 * tap on the root opens InnerLaunchDispatchActivity, using a launch config built from the record's
 * GameWidgetData when it is present, or a bare config when it is not. updateWidget is called only
 * after every view and the click intent are set.
 */
package com.daltatix.yhyyb.embedded_game.widget.shortcut

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.RemoteViews
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutWidgetGameShortcut11Binding
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import com.talratra.guang.adsource.mediatomsource.BaseWidgetProvider
import com.talratra.guang.adsource.mediatomsource.BitmapUtils
import com.talratra.guang.adsource.mediatomsource.GameWidgetData
import com.talratra.guang.adsource.mediatomsource.LaunchConfig
import com.talratra.guang.adsource.mediatomsource.Record
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.launch

class GameShortcutWidgetAdapter : BaseWidgetProvider {

    constructor(appWidgetId: Int) : super(appWidgetId)

    override fun onDisableHook() {
        super.onDisableHook()
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, desktopAppWidgetPo: Record) {
        scope.launch {
            val remoteViews: RemoteViews = createRemoteViews(context, R.layout.widget_game_shortcut_11)

            // Inflating with a null parent gives a detached view that is never shown. It exists
            // only to be drawn into a bitmap, because RemoteViews supports only a limited set of
            // view types.
            val rootView = LayoutInflater.from(context).inflate(R.layout.layout_widget_game_shortcut_11, null)
            val binding = LayoutWidgetGameShortcut11Binding.bind(rootView)

            // The data can be null, so every later read has a fallback.
            val data: GameWidgetData? = desktopAppWidgetPo.getData(GameWidgetData::class.java)

            val icon: String = data?.iconUrl ?: ""
            // The icon URL is an empty string when the data or iconUrl is missing. A null bitmap
            // falls back to the launcher icon.
            var bitmap: Bitmap? = BitmapUtils.loadBitmap(context, icon)
            if (bitmap != null) {
                binding.ivLogo.setImageBitmap(bitmap)
            } else {
                binding.ivLogo.setImageResource(R.mipmap.ic_launcher)
            }

            val price = data?.price ?: ""
            // GONE, rather than an empty text, keeps the price from taking space in the captured
            // bitmap.
            if (price.isNotEmpty()) {
                binding.tvPrice.visibility = View.VISIBLE
                binding.tvPrice.text = price + StringDecoder.decode("")
            } else {
                binding.tvPrice.visibility = View.GONE
            }

            // Draw the inflated layout into a bitmap for the widget background
            val dp50 = context.resources.getDimensionPixelSize(R.dimen.wan_dp_50)
            // This capture must run after the logo and price are set, or the bitmap shows the
            // layout's defaults.
            val rebitmap = BitmapUtils.captureView(rootView, dp50, dp50)
            remoteViews.setImageViewBitmap(R.id.ivBg, rebitmap)

            val title = data?.name ?: StringDecoder.decode("")
            // The name is set on the RemoteViews directly, so it is not part of the captured
            // bitmap.
            remoteViews.setTextViewText(R.id.tvName, title)

            if (data != null) {
                val launchConfig : LaunchConfig = LaunchConfig(
                    gameAppId = data.gameId,
                    gameName = data.name,
                    type = StringDecoder.decode(""),
                )
                val launchIntent : Intent = InnerLaunchDispatchActivity.createLaunchIntent(
                    context = context,
                    dispatchType = StringDecoder.decode(""),
                    componentsType = StringDecoder.decode(""),
                    launchConfig = launchConfig
                )
                // Offsetting by the widget id keeps each widget's PendingIntent apart. For
                // example, id 12 gives 1013 here and 1017 in the branch without data. With
                // FLAG_UPDATE_CURRENT, a matching existing PendingIntent has its extras replaced.
                val requestCode : Int = appWidgetId+1001
                PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                // Apps targeting Android 12 or later must state mutability, so FLAG_IMMUTABLE is
                // added here. The hooks around this call receive the flags without it.
                val pendingIntent : PendingIntent = PendingIntent.getActivity(
                    context, requestCode,
                    launchIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent)
            }else{
                val launchIntent : Intent = InnerLaunchDispatchActivity.createLaunchIntent(
                    context = context,
                    dispatchType = StringDecoder.decode(""),
                    componentsType = StringDecoder.decode(""),
                    launchConfig = LaunchConfig(type = StringDecoder.decode(""))
                )
                val requestCode : Int = appWidgetId+1005
                PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                val pendingIntent : PendingIntent = PendingIntent.getActivity(
                    context, requestCode,
                    launchIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent)
            }
            // The update is pushed only once, after the click target exists on either branch.
            updateWidget(context, remoteViews)
        }
    }
}
