/*
 * Tests the widgets against a local HTTP server that answers every request with the same JSON list
 * of three games. Each test instance starts its own server, points UrlBuilder.SERVER_KEY at it
 * before the test and stops it after. The first test waits until the three games are stored,
 * renders widget id 7 through GameAppWidgetAdapter and taps the second game. It then follows the
 * started intent to InnerLaunchDispatchActivity, which finishes without starting anything. The
 * second test only checks which receiver the pin callback broadcast resolves to.
 */
package com.daltatix.yhyyb.embedded_game

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetReceiver
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetAdapter
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetProvider
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatcher
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import com.sun.net.httpserver.HttpServer
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.LaunchConfig
import com.talratra.guang.adsource.mediatomsource.Record
import com.talratra.guang.adsource.mediatomsource.UrlBuilder
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Builds {"voList":[...]} with three entries: prdId g1 to g3, productName Game 1 to Game 3,
     * income 1 to 3.
     */
    private val games = (1..3).joinToString(",", "{\"voList\":[", "]}") { "{\"prdId\":\"g$it\",\"productName\":\"Game $it\",\"income\":\"$it\"}" }
    /**
     * Port 0 lets the system pick a free loopback port, read back in serve; backlog 0 means the
     * system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // Any path gets 200 with the body. The declared length must equal the bytes written, and
        // closing the body ends the exchange.
        createContext("/") { ex -> games.toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { o -> o.write(it) } } }
        start()
    }

    @Before
    fun serve() {
        System.setProperty(UrlBuilder.SERVER_KEY, "http://localhost:${server.address.port}")
    }

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty(UrlBuilder.SERVER_KEY)
    }

    /**
     * Polls up to 500 times, idling the main looper so that posted callbacks run. Each round
     * sleeps 10 ms so work on other threads gets real time, giving about five seconds before it
     * fails.
     */
    private fun await(done: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun gameEntryWidgetShowsTheServersGamesAndATapReachesTheDispatcher() {
        NotificationWidgetsTimingManager.requestWidgets()
        await { AppPrefsStore.getInstance().gameWidgets.size == 3 }
        val manager = AppWidgetManager.getInstance(app)
        // Binds id 7 to the provider in the shadow manager, as adding the widget would.
        shadowOf(manager).bindAppWidgetId(7, ComponentName(app, GameAppWidgetProvider::class.java))
        GameAppWidgetAdapter(7).dispatchUpdate(app, manager, Record(7, AddWidgetRequestCode.GAME_ENTRY.code))
        // The update may complete later, so the test waits until the view exists.
        await { shadowOf(manager).getViewFor(7) != null }
        val view = shadowOf(manager).getViewFor(7)
        assertNotNull((view.findViewById<ImageView>(R.id.ivGame).drawable as BitmapDrawable).bitmap)
        view.findViewById<View>(R.id.vGame2).performClick()
        val tap = shadowOf(app).nextStartedActivity
        assertEquals(InnerLaunchDispatchActivity::class.java.name, tap.component!!.className)
        val config = KotlinxSerializationUtils.getJson().decodeFromString(LaunchConfig.serializer(), tap.getStringExtra(InnerLaunchDispatchActivity.EXTRA_DISPATCH_EXTRA)!!)
        assertEquals("g2", config.gameAppId)
        // every extra key is the same hidden string, so the dispatcher finds no dispatch type it knows
        assertEquals(InnerLaunchDispatcher.DispatchResult.Ignore, InnerLaunchDispatcher.instance.dispatch(tap))
        val dispatcher = Robolectric.buildActivity(InnerLaunchDispatchActivity::class.java, tap).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dispatcher.isFinishing)
        // The tap was already taken off the queue above, so null shows that the dispatcher itself
        // started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun pinnedWidgetsCallbackReachesItsReceiver() {
        // what pinWidget hands the launcher (here no launcher supports pinning): the receiver's action, to this package
        val callback = Intent(AddWidgetReceiver.clickAction).setPackage(app.packageName)
        assertTrue(shadowOf(app).getReceiversForIntent(callback).any { it is AddWidgetReceiver })
    }
}
