/*
 * Robolectric tests that drive the game container from its entry points. Opening a game through
 * AdController must start GameBusinessActivity and create an event queue keyed by that activity's
 * toString. The web bridge must route calls through the container proxy, the reset view model must
 * list what a loopback HTTP server answers, and a paused Interval must keep its remaining time.
 * The tests idle the main looper by hand, so posted and delayed work runs at points they choose.
 */
package com.daltatix.yhyyb.game.bussiness

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.activity.GameWebActivity
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp
import com.daltatix.yhyyb.game.bussiness.container.GameContainerBridgeInterfaceProxy
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragment
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adcore.ad.data.PositionConfigBean
import com.talratra.guang.adcore.global.AdSourceType
import com.talratra.guang.adsource.mediatomsource.PositionConfigCache
import com.talratra.guang.adsource.mediatomsource.AdManager2
import com.talratra.guang.adsource.mediatomsource.AdSdkConfig
import java.time.Duration
import org.json.JSONObject
import com.daltatix.yhyyb.game.bussiness.activity.reset.GameResetViewModel
import com.biz.base.utils.interval.Interval
import java.util.concurrent.TimeUnit
import com.sun.net.httpserver.HttpServer
import com.talratra.guang.adsource.mediatomsource.UrlBuilder
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameContainerTest {
    @Test
    fun openGameReachesContainer() {
        // Builds and sets up a plain activity before openGame is called; its result is not used
        // later.
        Robolectric.buildActivity(Activity::class.java).setup()
        AdController.getInstance().openGame("g1", "Game 1")
        // Robolectric records the started intent instead of launching it, and nextStartedActivity
        // takes it off that record so the test can launch it by hand.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(GameBusinessActivity::class.java.name, intent.component!!.className)
        // Launching with the recorded intent gives the activity the extras that openGame put in.
        val act = Robolectric.buildActivity(GameBusinessActivity::class.java, intent).setup().get()
        // The queue is looked up by the activity's toString, so it must exist once setup has run.
        assertNotNull(getGameEventQueue(act.toString()))
        assertTrue(AdController.getInstance().isAdPending())
    }

    @Test
    fun bridgeCallsReachProxy() {
        val act = Robolectric.buildActivity(GameWebActivity::class.java, Intent()).setup().get()
        // Running pending main-looper tasks lets the activity attach its GameWebFragment, which
        // fragments[0] then expects.
        shadowOf(Looper.getMainLooper()).idle()
        val frag = act.supportFragmentManager.fragments[0] as GameWebFragment
        val proxy = GameContainerBridgeInterfaceProxy(frag)
        // Handing the proxy a simple g1 config makes it the current game, which the next line
        // checks through sourceId.
        proxy.handleRequestResult("", GameConfig.createSimple("g1", "Game 1"))
        assertEquals("g1", proxy.currentGame!!.sourceId)
        val bridge = WebBridgeInterfaceImp(frag, proxy)
        bridge.saveSpData(JSONObject().put("", "v"))
        // The value saved under one key is read back under the same key, so saveSpData and
        // getSpData share one store.
        assertEquals("v", bridge.getSpData(JSONObject().put("", "v")))
        var res: JSONObject? = null
        // res is read right after this call without idling the looper, so isAliPayBind must answer
        // before it returns.
        bridge.isAliPayBind(JSONObject(), object : JsCallback { override fun callback(jsonObject: JSONObject) { res = jsonObject } })
        assertEquals(false, res!!.getBoolean(""))
        val codes = mutableListOf<Int>()
        // The SDK is initialised and one reward-video position config is cached, so displayVideoAd
        // has a position to load from.
        AdManager2.init(RuntimeEnvironment.getApplication(), AdSdkConfig("media-app", emptyMap()))
        PositionConfigCache.put(PositionConfigBean("", listOf(PositionConfigBean.PositionConfigItem("Mediatom", "c", AdSourceType.REWARD_VIDEO.type, 10.0)), false, false))
        bridge.displayVideoAd(JSONObject(), object : JsCallback { override fun callback(jsonObject: JSONObject) { codes.add(jsonObject.getInt("")) } })
        // Two seconds of looper time let the ad attempt finish and post its result code through
        // the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, codes.first())
        bridge.exitPage(JSONObject())
        // exitPage's finish takes effect only once the looper runs, which isFinishing then
        // confirms.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(act.isFinishing)
    }

    @Test
    fun resetPageListsWhatTheServerAnswers() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Every request, on any path, gets the same JSON body with status 200 and its exact
        // length.
        server.createContext("/") { ex -> val b = "{\"\":[{\"\":\"g1\"}]}".toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
        server.start()
        // The property is cleared in finally, so later tests are not sent to this server.
        System.setProperty(UrlBuilder.SERVER_KEY, "http://localhost:" + server.address.port)
        try {
            val vm = GameResetViewModel()
            vm.queryGameReset(true)
            // The answer arrives asynchronously, so each round idles the main looper and sleeps 10
            // ms, up to 500 rounds (about 5 s), and stops once the LiveData holds a value.
            for (i in 0 until 500) { if (vm.gameResetListLiveData.value != null) break; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            assertEquals("g1", vm.gameResetListLiveData.value!!.items.single().game.prdId)
        } finally {
            System.clearProperty(UrlBuilder.SERVER_KEY)
            server.stop(0)
        }
    }

    @Test
    fun gameTimerPausedAgainBeforeItsTickKeepsTheTimeLeft() {
        var ticks = 0
        // Period is 1000 ms, and each tick increments ticks.
        val timer = Interval(-1L, 1000L, TimeUnit.MILLISECONDS).subscribe { ticks++ }.start()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(400))
        // 400 ms have run when the timer is paused; the next 5 s of paused time must not count.
        timer.pause()
        looper.idleFor(Duration.ofSeconds(5))
        timer.resume()
        looper.idleFor(Duration.ofMillis(100))
        // Pausing and resuming at once must not reset the count: 400 + 100 = 500 ms have run, so
        // 500 ms remain.
        timer.pause()
        timer.resume()
        looper.idleFor(Duration.ofMillis(400))
        // 900 ms of running time so far, so no tick yet.
        assertEquals(0, ticks)
        looper.idleFor(Duration.ofMillis(100))
        // The 1000th running millisecond fires the first tick.
        assertEquals(1, ticks)
    }
}
