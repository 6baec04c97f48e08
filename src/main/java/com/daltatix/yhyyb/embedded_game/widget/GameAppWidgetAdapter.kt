/*
 * Fills a home-screen widget for one widget id with up to three stored games and their click
 * targets. On each update a coroutine reads the stored game list and binds names, HTML
 * descriptions and Glide-loaded icons into a three-slot inflated layout. It then renders that
 * layout and a second one to bitmaps placed in RemoteViews. Each slot's click opens a
 * game-specific launch intent when the slot has a game and a generic one otherwise. The widget is
 * pushed before one event per game is sent, and icon loads suspend one at a time through
 * BitmapTarget.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameWidgetBean
import com.daltatix.yhyyb.databinding.LayoutWidgetGameEntry42Binding
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.BaseWidgetProvider
import com.talratra.guang.adsource.mediatomsource.BitmapUtils
import com.talratra.guang.adsource.mediatomsource.LaunchConfig
import com.talratra.guang.adsource.mediatomsource.Record
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

/**
 * Each PendingIntent request code below is appWidgetId plus a fixed offset per click target and
 * per filled or empty slot.
 */
class GameAppWidgetAdapter(appWidgetId: Int) : BaseWidgetProvider(appWidgetId) {

    /**
     * Adds nothing to the base class behaviour; kept only as a delegation point.
     */
    override fun onEnableHook() {
        super.onEnableHook()
    }

    override fun onDisableHook() {
        super.onDisableHook()
    }

    /**
     * Returns at once; the list is read inside the launched coroutine, so it reflects the store at
     * the time the coroutine runs, not when the update was requested.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, record: Record) {
        scope.launch {
            val list = AppPrefsStore.getInstance().gameWidgets
            refreshRemoteView(context, list)
        }
    }

    /**
     * Every slot in the bitmap layout and every click target is set on each call, so no state from
     * an earlier render is reused.
     */
    private suspend fun refreshRemoteView(context: Context, list: List<GameWidgetBean>) {
        // Sent before any rendering, with every product name joined in list order into one string;
        // an empty list still reports once.
        EventReporter.reportEvent(StringDecoder.decode("") + list.joinToString(StringDecoder.decode(""))
            { it.productName })
        val remoteView = createRemoteViews(context, R.layout.widget_game_entry_42)
        val layoutView =
            LayoutInflater.from(context).inflate(R.layout.layout_widget_game_entry_42, null)
        val layoutBinding = LayoutWidgetGameEntry42Binding.bind(layoutView)
        // Indices above 2 match no branch, so at most three games appear, but an icon is still
        // requested for each item in the list.
        list.forEachIndexed { index, data ->
            val name = data.productName
            // The single-argument fromHtml turns the markup in describeContent into styled text
            // that a TextView can show.
            val desc: CharSequence = Html.fromHtml(data.describeContent)
            // Suspends until Glide answers; icons load one after another, so one slow URL delays
            // the whole widget, and null means the load failed or was cleared.
            val logo = loadBitmap(context, data.iconUrl)
            when (index) {
                0 -> {
                    layoutBinding.tvGameName1.text = name
                    layoutBinding.tvGameDesc1.text = desc
                    if (logo != null) {
                        layoutBinding.ivGameLogo1.setImageBitmap(logo)
                    } else {
                        layoutBinding.ivGameLogo1.setImageResource(R.color.color_bg)
                    }
                }
                1 -> {
                    layoutBinding.tvGameName2.text = name
                    layoutBinding.tvGameDesc2.text = desc
                    if (logo != null) {
                        layoutBinding.ivGameLogo2.setImageBitmap(logo)
                    } else {
                        layoutBinding.ivGameLogo2.setImageResource(R.color.color_bg)
                    }
                }
                2 -> {
                    layoutBinding.tvGameName3.text = name
                    layoutBinding.tvGameDesc3.text = desc
                    if (logo != null) {
                        layoutBinding.ivGameLogo3.setImageBitmap(logo)
                    } else {
                        layoutBinding.ivGameLogo3.setImageResource(R.color.color_bg)
                    }
                }
            }
        }
        // Fill the slots that have no game with placeholders
        if (list.size < 3) {
            // With one game, indices 1 and 2 get placeholders; with an empty list all three do;
            // with three or more this loop is skipped.
            for (index in list.size until 3) {
                when (index) {
                    0 -> {
                        layoutBinding.tvGameName1.text = StringDecoder.decode("")
                        layoutBinding.tvGameDesc1.text = ""
                        layoutBinding.ivGameLogo1.setImageResource(R.color.color_bg)
                    }
                    1 -> {
                        layoutBinding.tvGameName2.text = StringDecoder.decode("")
                        layoutBinding.tvGameDesc2.text = ""
                        layoutBinding.ivGameLogo2.setImageResource(R.color.color_bg)
                    }
                    2 -> {
                        layoutBinding.tvGameName3.text = StringDecoder.decode("")
                        layoutBinding.tvGameDesc3.text = ""
                        layoutBinding.ivGameLogo3.setImageResource(R.color.color_bg)
                    }
                }
            }
        }
        remoteView.setTextViewText(R.id.tvAppName, StringDecoder.decode(""))

        // Render the inflated layouts to bitmaps, since RemoteViews cannot host them directly
        val maxWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_220)
        val maxHeight = context.resources.getDimensionPixelSize(R.dimen.wan_dp_128)
        BitmapUtils.captureView(layoutView, maxWidth, maxHeight).let {
            remoteView.setImageViewBitmap(R.id.ivGame, it)
        }

        // This second layout is not bound to any data and is captured exactly as inflated.
        val layoutView2 =
            LayoutInflater.from(context).inflate(R.layout.layout_widget_game_entry_42_2, null)
        val maxWidth2 = context.resources.getDimensionPixelSize(R.dimen.wan_dp_72)
        val maxHeight2 = context.resources.getDimensionPixelSize(R.dimen.wan_dp_26)
        BitmapUtils.captureView(layoutView2, maxWidth2, maxHeight2).let {
            remoteView.setImageViewBitmap(R.id.ivToday, it)
        }

        // Distinct request codes keep each target's PendingIntent separate; with
        // FLAG_UPDATE_CURRENT, a matching intent with the same code would replace the earlier
        // one's extras. For appWidgetId 7, the root gets 1012, filled slots get 1009 to 1011, and
        // empty slots get 1019 to 1021.
        var requestCode = appWidgetId + 1005
        var intent = InnerLaunchDispatchActivity.createLaunchIntent(
            context,
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            LaunchConfig(type = StringDecoder.decode(""))
        )
        // Android 12 and later require a mutability flag, and FLAG_IMMUTABLE keeps the launch
        // extras fixed once created.
        var pIntent = PendingIntent.getActivity(
            context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        remoteView.setOnClickPendingIntent(R.id.root, pIntent)

        // Inside apply the bean's prdId and productName are in scope; because apply returns its
        // non-null receiver, the run branch below runs only when the list has no item at this
        // index.
        list.getOrNull(0)?.apply {
            requestCode = appWidgetId + 1002
            intent = InnerLaunchDispatchActivity.createLaunchIntent(
                context,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                LaunchConfig(gameAppId = prdId, gameName = productName, type = StringDecoder.decode(""))
            )
            pIntent = PendingIntent.getActivity(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            remoteView.setOnClickPendingIntent(R.id.vGame1, pIntent)
        } ?: kotlin.run {
            // Empty-slot fallback: a launch intent with no game id or name, under its own request
            // code.
            requestCode = appWidgetId + 1012
            intent = InnerLaunchDispatchActivity.createLaunchIntent(
                context,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                LaunchConfig(type = StringDecoder.decode(""))
            )
            pIntent = PendingIntent.getActivity(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            remoteView.setOnClickPendingIntent(R.id.vGame1, pIntent)
        }

        // Same pattern for the second slot, offsets 1003 filled and 1013 empty.
        list.getOrNull(1)?.apply {
            requestCode = appWidgetId + 1003
            intent = InnerLaunchDispatchActivity.createLaunchIntent(
                context,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                LaunchConfig(gameAppId = prdId, gameName = productName, type = StringDecoder.decode(""))
            )
            pIntent = PendingIntent.getActivity(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            remoteView.setOnClickPendingIntent(R.id.vGame2, pIntent)
        } ?: kotlin.run {
            requestCode = appWidgetId + 1013
            intent = InnerLaunchDispatchActivity.createLaunchIntent(
                context,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                LaunchConfig(type = StringDecoder.decode(""))
            )
            pIntent = PendingIntent.getActivity(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            remoteView.setOnClickPendingIntent(R.id.vGame2, pIntent)
        }

        // Same pattern for the third slot, offsets 1004 filled and 1014 empty.
        list.getOrNull(2)?.apply {
            requestCode = appWidgetId + 1004
            intent = InnerLaunchDispatchActivity.createLaunchIntent(
                context,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                LaunchConfig(gameAppId = prdId, gameName = productName, type = StringDecoder.decode(""))
            )
            pIntent = PendingIntent.getActivity(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            remoteView.setOnClickPendingIntent(R.id.vGame3, pIntent)
        } ?: kotlin.run {
            requestCode = appWidgetId + 1014
            intent = InnerLaunchDispatchActivity.createLaunchIntent(
                context,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                LaunchConfig(type = StringDecoder.decode(""))
            )
            pIntent = PendingIntent.getActivity(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            remoteView.setOnClickPendingIntent(R.id.vGame3, pIntent)
        }
        // Pushes the RemoteViews only after text, bitmaps and all four click handlers are set;
        // later changes to remoteView do not reach the widget.
        updateWidget(context, remoteView)
        // One event per game, sent after the widget is pushed and in list order; an empty list
        // sends none.
        list.forEach { game ->
            EventReporter.newEvent(StringDecoder.decode(""))
                .put(StringDecoder.decode(""), game.productName)
                .put(StringDecoder.decode(""), game.prdId)
                .put(StringDecoder.decode(""), game.productName)
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }
    }

    /**
     * Bridges Glide's callback target to a coroutine: whichever callback comes first resumes the
     * waiting loadBitmap with a bitmap or null.
     */
    class BitmapTarget(private val continuation: Continuation<Bitmap?>) :
        CustomTarget<Bitmap>() {
        /**
         * A continuation may be resumed only once, and a second resume throws. onLoadCleared can
         * follow onResourceReady when Glide clears the target, so this flag drops the later call.
         */
        private var resumed = false

        // Resumes the continuation only once, whichever callback comes first
        private fun resumeWithBitmap(bitmap: Bitmap?) {
            if (!resumed) {
                resumed = true
                continuation.resume(bitmap)
            }
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Hands over the decoded bitmap; the same object goes into setImageBitmap in the slot.
            resumeWithBitmap(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // Cleared before a result arrives counts as no icon, so the slot falls back to the
            // placeholder color.
            resumeWithBitmap(null)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // The superclass call runs first, then the waiting caller gets null.
            super.onLoadFailed(errorDrawable)
            resumeWithBitmap(null)
        }
    }

    /**
     * suspendCoroutine suspends refreshRemoteView until BitmapTarget resumes it; there is no
     * timeout, so a load that never calls back leaves the update suspended.
     */
    private suspend fun loadBitmap(context: Context, url: String) =
        suspendCoroutine<Bitmap?> {
            Glide.with(context).asBitmap()
                .load(url)
                .into(BitmapTarget(it))
        }
}
