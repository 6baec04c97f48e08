/*
 * Robolectric tests for the overlays the game container draws around a game.
 * OutsideGameBridge.createBridge picks a bridge type from the source flags that game() sets, and
 * the UI builders render each mode's views. The exit dialogs, AdTipsView, GameEventQueue and
 * PropsSceneManager are checked for timing and edge cases. Each test gets its own activity, root
 * and tag from the property initialisers. Network tests run against a loopback HTTP server and
 * clear UrlBuilder.SERVER_KEY and stop the server in finally.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.bridge.EnhancedRedPacketOutsideBridge
import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge
import com.daltatix.yhyyb.game.bussiness.container.bridge.SpeedPassOutsideBridge
import com.daltatix.yhyyb.game.bussiness.container.builder.EnhancedRedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.SpeedPassOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhanceRedPacketExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.ShowInteractionAdEvent
import com.daltatix.yhyyb.game.bussiness.container.props.PropsSceneManager
import com.daltatix.yhyyb.game.bussiness.widget.AdTipsView
import com.daltatix.yhyyb.home.search.serve
import com.daltatix.yhyyb.home.search.waitFor
import com.sun.net.httpserver.HttpServer
import com.talratra.guang.adsource.mediatomsource.*
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OverlaysTest {
    /**
     * Property initialisers run in order, so the activity exists before root becomes its content
     * view.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * JUnit makes a new instance for each test, so from the second test on Koin is already running
     * and the getOrNull check keeps startKoin from being called twice.
     */
    private val root = FrameLayout(activity).also { activity.setContentView(it); GameBusinessSdk.application = activity.application; if (GlobalContext.getOrNull() == null) startKoin { } }
    /**
     * The activity's toString is the tag that ties bridges, builders and the event queue to this
     * activity.
     */
    private val tag = activity.toString()

    /**
     * Builds a g1 config whose source flags choose the overlay mode; task defaults to an empty
     * CheckpointTask.
     */
    private fun game(hidden: Boolean = false, vip: Boolean = false, skippable: Boolean = false, task: CheckpointTask = CheckpointTask()) =
        GameConfig("g1", "Game 1", GameConfig.SourceConfig(weight = 0.0, isHidden = hidden, isVip = vip, isSkippable = skippable, bidConfig = task))

    /**
     * Ignores every callback, for tests that only care which bridge is built.
     */
    private val listener = object : OutsideGameBridge.OutsideGameListener {
        override fun onVideoAdGetReward(reward: VideoAdRewardInfo) {}
        override fun onSyncTaskBegin(task: RedPacketError) {}
        override fun onSyncTaskSuccess(listener: ConfigBundle) {}
        override fun onSyncTaskEnd(ptcInfo: SyncTaskEndResult) {}
    }

    @Test
    fun eachModeFromConfigShowsItsEntryView() {
        // hidden selects the speed-pass bridge, vip the enhanced red-packet bridge, and no flag
        // the default bridge.
        assertTrue(OutsideGameBridge.createBridge(game(hidden = true), tag, listener) is SpeedPassOutsideBridge)
        assertTrue(OutsideGameBridge.createBridge(game(vip = true), tag, listener) is EnhancedRedPacketOutsideBridge)
        assertTrue(OutsideGameBridge.createBridge(game(), tag, listener) is DefaultOutsideBridge)
        // Rendering into root adds the speed-pass timer tips view that the next line finds by id.
        SpeedPassOutsideGameUIBuilder(activity, tag, object : SpeedPassOutsideGameUIBuilder.PassCallback { override fun onFinish(finished: Boolean) {} }).render(root, game(hidden = true))
        assertNotNull(root.findViewById(R.id.speedPassTimeTips))
        EnhancedRedPacketOutsideGameUIBuilder(activity, tag, object : EnhancedRedPacketOutsideGameUIBuilder.Listener {
            override fun claimCoinReward() {}
            override fun claimDailyCash() {}
            override fun onDailyCashClaim() {}
            override fun onRewardProgress(rewardIndex: Int, taskReward: RewardConfig?) {}
            override fun onSidebarRefresh() {}
            override fun onRewardNotice(notice: ProductInfo2) {}
        }).render(root, game(vip = true))
        assertNotNull(root.findViewById(R.id.sidebarEnter))
        var exits = 0
        // A fresh FrameLayout keeps the ivMore lookup from hitting views that earlier builders
        // rendered into root.
        val plain = FrameLayout(activity)
        DefaultOutsideGameUIBuilder(activity, tag, object : DefaultOutsideGameUIBuilder.Callback { override fun onExit() { exits++ } }).render(plain, game())
        plain.findViewById<android.view.View>(R.id.ivMore).performClick()
        // One click on ivMore calls onExit exactly once.
        assertEquals(1, exits)
    }

    @Test
    fun redPacketBridgeIsResumedAgainWhenTheUserComesBack() {
        val bridge = OutsideGameBridge.createBridge(game(vip = true), tag, listener)
        // Two onResume calls in a row and then onDestroy must run without throwing.
        bridge.onResume()
        bridge.onResume()
        bridge.onDestroy()
    }

    @Test
    fun adTipsHiddenWithinTheirFirstSecondStayHidden() {
        val tips = AdTipsView(activity)
        tips.show()
        // Hiding right after show must win over anything show scheduled: after two seconds of
        // looper time the view is still detached and GONE.
        tips.hide()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(tips.parent)
        assertEquals(View.GONE, tips.visibility)
    }

    @Test
    fun redPacketStagePassedAtThresholdShowsItsReward() {
        val first = CheckpointTask(gameType = 1, maxCheckpoint = 2, nextCheckpoint = 3)
        val builder = RedPacketOutsideGameUIBuilder(activity, tag, object : RedPacketOutsideGameUIBuilder.Listener {
            override fun onSubmit(nextRewardText: String, currentIndex: Int) {}
            override fun onDismiss() {}
        })
        val config = game(skippable = true, task = first)
        // skippable on its own selects RedPacketOutsideBridge.
        assertTrue(OutsideGameBridge.createBridge(config, tag, listener) is com.daltatix.yhyyb.game.bussiness.container.bridge.RedPacketOutsideBridge)
        builder.bindData(config)
        // maxCheckpoint goes from 2 to 3, matching the first task's nextCheckpoint of 3, which is
        // the threshold case.
        val reached = first.copy(maxCheckpoint = 3, nextCheckpoint = 5, hasFinishedTask = true, thisTaskReward = 0.3, nextTaskRewardStr = "1")
        // The sync result carries the reached task as settings, so the builder must toast its
        // thisTaskReward of 0.3 and move its current index to 3.
        builder.onSyncTaskSuccess(config, ConfigBundle(enabled = true, primaryItem = ConfigBundle.TaskItem(0, "", ""), fallbackItem = null, secondaryItem = null, settings = reached))
        assertTrue(ShadowToast.showedToast("0.3"))
        assertEquals(3, builder.getCurrentIndex())
    }

    @Test
    fun redPacketModeExitDialogLeavesTheGame() {
        var exits = 0
        GameExitMoreDialog.showDialog(activity, game(skippable = true), "", 3, object : GameExitMoreDialog.ExitCallback {
            override fun onExit() { exits++ }
            override fun onGameClick(product: ProductInfo2) {}
            override fun onMessage(message: String) {}
        })
        // The dialog attaches to the activity window once the looper runs, so tvExit is looked up
        // from the decor view.
        shadowOf(Looper.getMainLooper()).idle()
        activity.window.decorView.findViewById<android.view.View>(R.id.tvExit).performClick()
        assertEquals(1, exits)
    }

    @Test
    fun withdrawStatusWithoutATaskRewardShowsGamesAndAsksAgainNextExit() {
        val server = serve("{\"\":1}")
        try {
            GameEnhanceRedPacketExitMoreDialog.showDialog(activity, game(vip = true), null, 1, object : GameEnhanceRedPacketExitMoreDialog.ExitCallback {
                override fun onExit() {}
                override fun onGameClick(product: ProductInfo2) {}
            })
            // Game rows appear only after the server's answer, so waitFor polls until tvGameName
            // exists.
            waitFor { activity.findViewById<View>(R.id.tvGameName) != null }
            // The stored flag stays false, so the withdraw status is asked for again on the next
            // exit.
            assertFalse(GameBusinessStore.getDefaultBoolean())
        } finally {
            System.clearProperty(UrlBuilder.SERVER_KEY)
            server.stop(0)
        }
    }

    @Test
    fun anAdTurnThatTimedOutBehindTheRunningEventDoesNotRunItAgain() {
        com.tencent.mmkv.MMKV.defaultMMKV().encode("", true) // the force-queue switch, under its hidden key
        val queue = GameEventQueue(tag)
        var runs = 0
        // This event never calls onDone, so it stays running and blocks the queue.
        queue.addEvent(object : GameEvent() { override fun execute(onDone: () -> Unit) { runs++ } })
        queue.addEvent(ShowInteractionAdEvent(activity, "") { _, _, _ -> })
        // Eleven seconds of looper time let the ad event's turn time out while the first event is
        // still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // Adding one more event makes the queue move on; runs stays at 1, so the running event
        // does not execute again.
        queue.addEvent(object : GameEvent() { override fun execute(onDone: () -> Unit) {} })
        assertEquals(1, runs)
    }

    @Test
    fun propsSceneDetectsIdleTriggerAndAsksForItsScene() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex -> val b = "{\"\":1}".toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
        server.start()
        System.setProperty(UrlBuilder.SERVER_KEY, "http://localhost:" + server.address.port)
        try {
            var scene = 0
            val strategy = PropsSceneManager.EnhancedRedPacketDetectStrategy(tag)
            val props = listOf(AdConfig(priority = 1, extras = JSONObject().put("", 0)))
            // Level 1 starts and is tapped, and the strategy is then asked at level 2.
            strategy.onLevelStart(game(vip = true), props, 1)
            strategy.onTapped(1)
            // Both GameTimeEvent times are the same instant.
            val now = System.currentTimeMillis()
            assertTrue(strategy.tryTrigger(game(vip = true), 2, 30, props, 1, GameTimeEvent(now, now), object : PropsSceneManager.SceneCallback {
                override fun onType1Scene(index: Int, gameConfig: GameConfig, props: AdConfig, pojo: RewardInfo?) { scene = 1 }
                override fun onType2Scene(step: Int, gameRequest: GameConfig, sceneType: AdConfig, reward: RewardInfo?) {}
                override fun onType3Scene(step: Int, gameRequest: GameConfig, sceneType: AdConfig, reward: RewardInfo?) {}
                override fun onType4Scene(step: Int, gameRequest: GameConfig, sceneType: AdConfig, reward: RewardInfo?) {}
                override fun requestScene(level: Int, gameRequest: GameConfig, props: List<CacheEntry>, callback: JsCallback) {}
                override fun onPropsChanged(updated: Boolean, props: List<CacheEntry>) {}
            }))
            // The scene callback comes after the server answers, so the loop idles the looper and
            // sleeps 10 ms per round for up to 500 rounds.
            for (i in 0 until 500) { if (scene != 0) break; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            assertEquals(1, scene)
        } finally {
            System.clearProperty(UrlBuilder.SERVER_KEY)
            server.stop(0)
        }
    }

    @Test
    fun propsThatExpireWhileTheScriptAsksForThemStillAnswerTheScript() {
        val server = serve("{\"\":[{\"\":1}]}")
        try {
            // Seeds the store with one prop entry stamped now, so the session starts with a prop.
            GameBusinessStore.setDefaultString(com.blankj.utilcode.util.GsonUtils.toJson(listOf(CacheEntry(System.currentTimeMillis(), 3600))))
            var ready = false
            var answer: JSONObject? = null
            val manager = PropsSceneManager(tag)
            manager.setListener(object : PropsSceneManager.SceneCallback {
                override fun onType1Scene(index: Int, gameConfig: GameConfig, props: AdConfig, pojo: RewardInfo?) {}
                override fun onType2Scene(step: Int, gameRequest: GameConfig, sceneType: AdConfig, reward: RewardInfo?) {}
                override fun onType3Scene(step: Int, gameRequest: GameConfig, sceneType: AdConfig, reward: RewardInfo?) {}
                override fun onType4Scene(step: Int, gameRequest: GameConfig, sceneType: AdConfig, reward: RewardInfo?) {}
                override fun requestScene(level: Int, gameRequest: GameConfig, props: List<CacheEntry>, callback: JsCallback) {
                    GameBusinessStore.setDefaultString("[]") // the last prop expired meanwhile
                    callback.callback(JSONObject().put("", true))
                }
                override fun onPropsChanged(updated: Boolean, props: List<CacheEntry>) { ready = true }
            })
            // startSession loads props and reports through onPropsChanged, and waitFor holds until
            // ready is set.
            manager.startSession(game(vip = true))
            waitFor { ready }
            // The request goes through requestScene, which empties the store before it answers;
            // that answer must still reach the script callback.
            manager.requestGameProps(object : JsCallback { override fun callback(jsonObject: JSONObject) { answer = jsonObject } })
            assertEquals(true, answer?.optBoolean(""))
        } finally {
            System.clearProperty(UrlBuilder.SERVER_KEY)
            server.stop(0)
        }
    }
}
