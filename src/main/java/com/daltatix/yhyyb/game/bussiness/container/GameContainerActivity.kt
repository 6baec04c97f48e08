/*
 * Base activity for a game container that opens a Koin scope named after its own toString and ties
 * per-game services to it. onCreate hides the navigation bar, starts collecting other-game events
 * from the view model and creates the scope. Switching games tears the scope and its services
 * down, opens a fresh scope, removes a global interstitial parameter and hands the new game to the
 * subclass. A touch-down restarts the game timer, and the parameter is also removed on finish or
 * on an unhandled back press.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BarUtils
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.props.PropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.ListenerRegistry
import com.talratra.guang.adsource.mediatomsource.GameLogger
import com.talratra.guang.adsource.mediatomsource.GameSessionTracker
import com.talratra.guang.adsource.mediatomsource.ITracker
import com.talratra.guang.adsource.mediatomsource.RedBagStateManager
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import org.koin.core.scope.Scope

abstract class GameContainerActivity : AppCompatActivity() {

    companion object {
        /**
         * 开屏类型
         */
        @JvmField
        val TYPE_GAME_SPLASH = StringDecoder.decode("")

        /**
         * 普通详情游戏容器
         */
        @JvmField
        val TYPE_GAME_NORMAL = StringDecoder.decode("")

        /**
         * 测试游戏
         */
        @JvmField
        val TYPE_GAME_TEST = StringDecoder.decode("")

        @JvmField
        val KEY_RUN_TYPE = StringDecoder.decode("")

        /**
         * 游戏ID
         */
        @JvmField
        val KEY_GAME_ID = StringDecoder.decode("")

        /**
         * 游戏名称
         */
        @JvmField
        val KEY_GAME_NAME = StringDecoder.decode("")

        /**
         * 测试链接
         */
        @JvmField
        val KEY_GAME_TEST_URL = StringDecoder.decode("")
    }

    var type = ""

    /**
     * Null before createKoinScope and after destroyKoinScope. The scope id is this.toString(), the
     * same key the lookups in destroyKoinScope use.
     */
    private var koinScope: Scope? = null

    /**
     * openOtherGame always calls destroyKoinScope first, so at most one scope under this id is
     * open at a time.
     */
    private fun createKoinScope() {
        koinScope = this.getKoin()
            .createScope(this.toString(), named(StringDecoder.decode("")))
    }

    /**
     * Stops and clears the per-game services keyed by this activity's name before the scope
     * closes. Each lookup uses a null-safe call, so a service that was never created is skipped.
     */
    private fun destroyKoinScope() {
        getGameEventQueue(this.toString())?.clearEvents()
        getPropsSceneManager(this.toString())?.reset()
        gameTimeStatisticianFor(this.toString())?.stop()
        ListenerRegistry.unregister(this.toString())?.release()
        ServiceLocator.getService<GameSessionTracker>(this.toString())?.close()
        koinScope?.close()
        // Clearing the field makes a repeated call skip the close.
        koinScope = null
    }

    /**
     * Runs for each event collected in onCreate. The request's sourceId is used as the game id and
     * sourceType as its name.
     */
    internal fun openOtherGame(event: GameContainerViewModel.OtherGameOpenEvent) {
        val currentGameId = event.currentRequest.sourceId
        val currentGameName = event.currentRequest.sourceType
        val otherGameId = event.otherRequest.sourceId
        val otherGameName = event.otherRequest.sourceType
        KeyValueStore.logger.logInfo(
            StringDecoder.decode("") +
                    "$currentGameId-$currentGameName" + StringDecoder.decode("") +
                    "$otherGameId-$otherGameName"
        )
        // The old scope must close before a new one with the same id is created. The subclass is
        // told to load the other game only after the fresh scope exists.
        destroyKoinScope()
        createKoinScope()
        removeGlobalCrowdParam()
        onOpenOtherGame(otherGameId, otherGameName)
    }

    private fun removeGlobalCrowdParam() {
        InterstitialHolder.removeParam(StringDecoder.decode(""))
    }

    /**
     * The fragment that may consume back presses. Null sends every back press to the default
     * handling.
     */
    abstract val gameFragment: GameContainerFragment?

    abstract fun onOpenOtherGame(gameAppId: String, gameAppName: String)

    /**
     * Only ACTION_DOWN restarts the timer's start time. Every event is still passed on to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            gameTimeStatisticianFor(this.toString())?.resetStartTime()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        super.finish()
        removeGlobalCrowdParam()
    }

    /**
     * The fragment decides first. If it returns true, the press is consumed and the parameter
     * stays. Otherwise the default back handling runs and the parameter is removed.
     */
    override fun onBackPressed() {
        val gameFragment = this.gameFragment
        if (gameFragment == null || !gameFragment.onBackPressed()) {
            super.onBackPressed()
            removeGlobalCrowdParam()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setNavBarVisibility(this, false)
        // Collection is bound to lifecycleScope, so it stops when the activity is destroyed.
        lifecycleScope.launch {
            val gameContainerViewModel = GameContainerViewModel.getInstance(this@GameContainerActivity)
            gameContainerViewModel.openOtherGameFlow.collect { openOtherGame(it) }
        }
        createKoinScope()
    }

    override fun onDestroy() {
        // super runs first, then the scope and its services are released.
        super.onDestroy()
        destroyKoinScope()
    }
}

/** The services of one game container, in the scope that [GameContainerActivity] opens under its own name. */
val gameContainerModule = module {
    // This qualifier must equal the one createKoinScope passes, or the scoped definitions are not
    // found in that scope.
    scope(named(StringDecoder.decode(""))) {
        // Parameterised definitions take their arguments at the first get. A scoped instance is
        // created once per scope, so later gets return it with those first arguments.
        scoped { (callback: IBridgeCallback) -> GameContainerBridgeInterfaceProxy(callback) }
        scoped { (tag: String) -> PropsSceneManager(tag) }
        scoped { (tag: String) -> GameEventQueue(tag) }
        scoped { GameTimeStatistician() }
        scoped { RedBagStateManager() }
        scoped { GameLogger() }
        // bind also registers the tracker under ITracker, so asking the scope for either type
        // gives the same instance.
        scoped { GameSessionTracker() } bind ITracker::class
    }
}
