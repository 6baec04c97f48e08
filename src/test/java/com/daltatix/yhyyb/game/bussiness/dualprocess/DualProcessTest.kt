package com.daltatix.yhyyb.game.bussiness.dualprocess

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.daltatix.yhyyb.game.bussiness.activity.GameWebActivity
import com.daltatix.yhyyb.game.bussiness.container.GameContainerBridgeInterfaceProxy
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessActivity
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessFragment
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessService
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.IsAliPayBindCallback
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.WebBridgeInterfaceImp
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.getGameProcessModule
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeService
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessActivity
import com.talratra.guang.adsource.mediatomsource.GameBridge
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.IGameProcessService
import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Both processes run in this one JVM: a bound service's binder is handed over as Android would hand it to the other process. */
@RunWith(RobolectricTestRunner::class)
class DualProcessTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** A game opened in dual mode: the game process's activity (its Koin module loaded as that process's SDK init does), then the overlay it starts,
     * created only: its fragment's splash view stops here on an empty colour (hidden string). */
    private fun open(): Pair<GameProcessActivity, GameBusinessActivity> {
        loadKoinModules(getGameProcessModule())
        GameProcessActivity.start(app, "g1", "Game 1", "", false, false)
        val game = Robolectric.buildActivity(GameProcessActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(GameBusinessActivity::class.java.name, next.component!!.className)
        return game to Robolectric.buildActivity(GameBusinessActivity::class.java, next).create().get()
    }

    @Test
    fun finishingTheOverlayTellsTheGameActivity() {
        val (game, overlay) = open()
        overlay.finish()
        assertTrue(shadowOf(app).broadcastIntents.any { it.hasCategory(game.toString()) })
    }

    @Test
    fun gameProcessServiceAnswersIsAvailable() {
        val (game, _) = open()
        val service = IGameProcessService.Stub.asInterface(Robolectric.buildService(GameProcessService::class.java).create().get().onBind(Intent()))!!
        assertTrue(service.isAvailable(game.toString()))
        assertFalse(service.isAvailable("none"))
    }

    @Test
    fun bridgeCallIsAnsweredByTheOverlaysContainer() {
        val (game, overlay) = open()
        // the overlay's container, with the web page's fragment as its callback in place of the overlay's fragment
        val web = Robolectric.buildActivity(GameWebActivity::class.java, Intent()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        getKoin().getScope(overlay.toString()).get<GameContainerBridgeInterfaceProxy> { parametersOf(web.supportFragmentManager.fragments[0]) }
            .handleRequestResult("", GameConfig.createSimple("g1", "Game 1"))
        val binder = Robolectric.buildService(GameBridgeService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(game, GameBridgeService::class.java), ComponentName(app, GameBridgeService::class.java), binder)
        val fragment = GameProcessFragment()
        game.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        val bridge = WebBridgeInterfaceImp(game, fragment)
        bridge.bindGameService(overlay.toString())
        shadowOf(Looper.getMainLooper()).idle()
        var answer: String? = null
        val js = object : JsCallbackHandler {
            override fun complete(retValue: String?) { answer = retValue }
            override fun complete() {}
            override fun setProgressData(value: String?) {}
        }
        // the bridge sends the method's name, which the code hides; the test names it
        GameBridge.Stub.asInterface(binder)!!.callMethodAsync(overlay.toString(), "isAliPayBind", "{}", IsAliPayBindCallback(js))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, JSONObject(answer!!).getBoolean(""))

        // the main process died and the system binds its service again: the bridge takes the new one
        val asked = mutableListOf<String?>()
        val restarted = object : GameBridge.Stub() {
            override fun hasContainer(sdkGameId: String?) = asked.add(sdkGameId)
            override fun startGameLoading(sdkGameId: String?) {}
            override fun showErrorView(sdkGameId: String?) {}
            override fun hideErrorView(sdkGameId: String?) {}
            override fun callMethodSync(sdkGameId: String?, methodName: String?, args: String?): String? = null
            override fun callMethodAsync(sdkGameId: String?, methodName: String?, args: String?, callback: ResultCallback?) {}
        }
        bridge.onServiceDisconnected(null)
        bridge.onServiceConnected(null, restarted)
        assertEquals(listOf(overlay.toString()), asked)
    }
}
