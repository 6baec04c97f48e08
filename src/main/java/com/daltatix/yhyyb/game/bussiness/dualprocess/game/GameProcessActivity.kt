/*
 * Hosts a game in a separate activity that is driven by broadcasts from the GameBusinessActivity
 * it launches. initData registers a receiver whose category is this instance's toString(), then
 * passes the same string to GameBusinessActivity so that commands can be addressed to this
 * instance alone. Commands can switch or reload the game, forward touches, pass lifecycle events
 * and URLs to GameProcessViewModel, or finish the activity. Each reload builds a new
 * GameProcessFragment from the current intent extras and asks the GameProcessComponent looked up
 * under that toString() key to load the game.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.biz.base.page.AbstractActivity
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityGameProcessWebBinding
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessActivity
import com.talratra.guang.adsource.mediatomsource.DebugLogHelper
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.GameProcessComponent
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.ServiceLocator.getService
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

internal class GameProcessActivity : AbstractActivity<WanGameBusinessActivityGameProcessWebBinding>() {

    companion object {

        @JvmField
        val KEY_GAME_ID = StringDecoder.decode("")
        @JvmField
        val KEY_GAME_NAME = StringDecoder.decode("")
        @JvmField
        val KEY_CHECK_WEB_SCREEN = StringDecoder.decode("")
        @JvmField
        val KEY_CHECK_WEB_SCREEN_UPLOAD = StringDecoder.decode("")

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this launch from a context that is not an activity, such as
         * the application or a service.
         */
        fun start(context: Context, gameId: String, gameName: String, runType: String, checkWebScreen: Boolean, checkWebScreenUpload: Boolean) {
            val intent = Intent(context, GameProcessActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), gameId)
            intent.putExtra(StringDecoder.decode(""), gameName)
            intent.putExtra(StringDecoder.decode(""), runType)
            intent.putExtra(StringDecoder.decode(""), checkWebScreen)
            intent.putExtra(StringDecoder.decode(""), checkWebScreenUpload)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }

    /**
     * Created in onCreate with this instance's toString() as its id, and closed and cleared in
     * onDestroy.
     */
    private var koinScope: Scope? = null
    /**
     * Starts empty and is overwritten by each refresh command. A later register command sends
     * whatever value is stored at that point.
     */
    private var gameBusinessTag = ""
    /**
     * Points to the fragment from the most recent createGameEnvironment, because each reload
     * replaces it.
     */
    private var gameProcessFragment: GameProcessFragment? = null

    private val mainProcessEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            intent ?: return
            // Two checks must both pass: the action must match, and the recipient extra must equal
            // this instance's toString(). Broadcasts meant for another GameProcessActivity
            // instance are ignored.
            if (intent.action != StringDecoder.decode("") || intent.getStringExtra(StringDecoder.decode("")) != this@GameProcessActivity.toString()) {
                return
            }
            when (intent.getStringExtra(StringDecoder.decode(""))) {
                StringDecoder.decode("") -> {
                    // The exception is not caught here, so when the SDK reports it is available,
                    // the exception leaves onReceive on the receiving thread.
                    if (GameBusinessGameProcessSdk.isAvailable()) {
                        throw IllegalStateException(StringDecoder.decode(""))
                    }
                }

                StringDecoder.decode("") -> {
                    // A missing extra, or one that is not a MotionEvent, is dropped. A valid event
                    // goes through dispatchTouchEvent as if it had been touched on this screen.
                    val motionEvent = intent.getParcelableExtra<Parcelable>(StringDecoder.decode("")) as? MotionEvent
                    motionEvent?.let {
                        dispatchTouchEvent(it)
                    }
                }


                StringDecoder.decode("") -> {
                    DebugLogHelper.log(StringDecoder.decode(""))
                    finish()
                }

                // The tag is stored before refreshGame, so a register command that arrives after
                // the reload uses this source. A missing extra is stored as an empty string.
                StringDecoder.decode("") -> {
                    val source = intent.getStringExtra(StringDecoder.decode("")) ?: ""
                    gameBusinessTag = source
                    DebugLogHelper.debug(StringDecoder.decode(""), StringDecoder.decode("") + source)
                    refreshGame()
                }

                StringDecoder.decode("") -> {
                    val foregroundGame = intent.getBooleanExtra(StringDecoder.decode(""), false)
                    DebugLogHelper.log(StringDecoder.decode("") + foregroundGame)
                    GameProcessViewModel.from(this@GameProcessActivity).notifyGameLifecycle(foregroundGame)
                }

                StringDecoder.decode("") -> {
                    val event = intent.getStringExtra(StringDecoder.decode("")) ?: ""
                    DebugLogHelper.log(StringDecoder.decode("") + event)
                    GameProcessViewModel.from(this@GameProcessActivity).notifyLifecycle(event)
                }

                StringDecoder.decode("") -> {
                    val url = intent.getStringExtra(StringDecoder.decode("")) ?: ""
                    DebugLogHelper.log(StringDecoder.decode("") + url)
                    // A blank or missing URL is logged and ignored, and nothing is passed to the
                    // view model.
                    if (url.isBlank()) {
                        return
                    }
                    DebugLogHelper.debug(StringDecoder.decode(""), StringDecoder.decode(""))
                    GameProcessViewModel.from(this@GameProcessActivity).loadUrl(url)
                }

                StringDecoder.decode("") -> {
                    DebugLogHelper.debug(StringDecoder.decode(""), StringDecoder.decode(""))
                    GameProcessViewModel.from(this@GameProcessActivity).gameBusinessRegister(gameBusinessTag)
                }

                StringDecoder.decode("") -> {
                    val gameAppId = intent.getStringExtra(StringDecoder.decode("")) ?: ""
                    val gameAppName = intent.getStringExtra(StringDecoder.decode("")) ?: ""
                    // Both the id and the name are required. If either is missing, the command is
                    // only logged and the current game keeps running.
                    if (gameAppId.isEmpty() || gameAppName.isEmpty()) {
                        DebugLogHelper.log(StringDecoder.decode(""))
                        return
                    }
                    DebugLogHelper.debug(StringDecoder.decode(""), StringDecoder.decode("") + gameAppId + " " + gameAppName)
                    // switchGame has to run first, because refreshGame reads the id and name back
                    // from the intent.
                    switchGame(gameAppId, gameAppName)
                    refreshGame()
                }
            }
        }
    }

    /**
     * Rebuilds the fragment arguments from the activity's current intent, and both screen-check
     * flags default to false. Replacing R.id.container discards the previous fragment.
     * commitAllowingStateLoss lets the swap go ahead even after the state has been saved.
     */
    private fun createGameEnvironment() {
        val gameProcessFragment = GameProcessFragment()
        val bundle = Bundle()
        bundle.putString(KEY_GAME_ID, getGameAppId())
        bundle.putString(KEY_GAME_NAME, getGameAppName())
        bundle.putBoolean(KEY_CHECK_WEB_SCREEN, intent.getBooleanExtra(KEY_CHECK_WEB_SCREEN, false))
        bundle.putBoolean(KEY_CHECK_WEB_SCREEN_UPLOAD, intent.getBooleanExtra(KEY_CHECK_WEB_SCREEN_UPLOAD, false))
        bundle.putString(StringDecoder.decode(""), getRunType())
        gameProcessFragment.arguments = bundle
        this.gameProcessFragment = gameProcessFragment
        supportFragmentManager.beginTransaction().replace(R.id.container, gameProcessFragment)
            .commitAllowingStateLoss()
    }

    private fun getGameAppId(): String = intent.getStringExtra(KEY_GAME_ID) ?: ""
    private fun getGameAppName(): String = intent.getStringExtra(KEY_GAME_NAME) ?: ""
    /**
     * If no run type extra is present, a fixed default is returned instead of an empty string.
     */
    private fun getRunType(): String = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")

    /**
     * The order is: reset the register flow, install a new fragment, then load the game. If
     * getService returns null, loadGame is skipped without any error.
     */
    private fun refreshGame() {
        GameProcessViewModel.from(this@GameProcessActivity).resetGameBusinessRegisterFlow()
        createGameEnvironment()
        getService<GameProcessComponent>(this@GameProcessActivity.toString())
            ?.loadGame(GameConfig.createSimple(getGameAppId(), getGameAppName()))
    }

    /**
     * Writes into the activity's own intent, so getGameAppId, getGameAppName and any later
     * createGameEnvironment see the new game.
     */
    private fun switchGame(gameAppId: String, gameName: String) {
        intent.putExtra(KEY_GAME_ID, gameAppId)
        intent.putExtra(KEY_GAME_NAME, gameName)
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): WanGameBusinessActivityGameProcessWebBinding {
        return WanGameBusinessActivityGameProcessWebBinding.inflate(inflater, container, false)
    }


    override fun initData() {
        // Identity string of this instance. It serves as the receiver's category, the recipient
        // value compared in onReceive, and the id handed to GameBusinessActivity.
        val gameProcessRecipientId = toString()
        DebugLogHelper.debug(StringDecoder.decode(""), StringDecoder.decode("") + gameProcessRecipientId)
        // A matching broadcast must carry the action, a data URI whose scheme matches and whose
        // authority is this package name, and a category equal to the recipient id.
        // RECEIVER_NOT_EXPORTED accepts broadcasts only from this app.
        ContextCompat.registerReceiver(this, mainProcessEventReceiver, IntentFilter().apply {
            addAction(StringDecoder.decode(""))
            addDataScheme(StringDecoder.decode(""))
            addDataAuthority(packageName, null)
            addCategory(gameProcessRecipientId)
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
        // The receiver is registered before GameBusinessActivity starts, so commands sent back
        // right after the launch are not missed.
        GameBusinessActivity.start(this@GameProcessActivity, getGameAppId(), getGameAppName(), getRunType(), gameProcessRecipientId)
    }

    override fun initView() { }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that it is in place before the content view is built. It
        // lets the window extend past the screen's decor limits.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onCreate(savedInstanceState)
        // Looper.getQueue() exists only from API 23, so on older devices the foreground service is
        // not started from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 添加一个“只执行一次”的 IdleHandler，当主线程空闲时自动移除
            mainLooper.queue.addIdleHandler {
                DebugLogHelper.log(StringDecoder.decode(""))
                GameProcessForegroundService.startService(this@GameProcessActivity)
                // 返回 false → 只执行一次
                false
            }
        }
        // The scope id is the same toString() that refreshGame passes to getService. The qualifier
        // selects the scope declared in gameProcessModule.
        koinScope = getKoin().getOrCreateScope(toString(), named(StringDecoder.decode("")))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mainProcessEventReceiver)
        koinScope?.close()
        koinScope = null
        // Called even on API levels where the idle handler never started the service.
        GameProcessForegroundService.stopService(this@GameProcessActivity)
    }

    override fun finish() {
        super.finish()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        DebugLogHelper.warn(StringDecoder.decode(""))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        DebugLogHelper.log(StringDecoder.decode("") + intent)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The trim level is appended to the warning so that memory pressure in this process can be
        // traced.
        DebugLogHelper.warn(StringDecoder.decode("") + level)
    }

}

/**
 * Within each scope of this qualifier, Koin creates one GameProcessComponent on first request.
 * Closing the scope in onDestroy releases it.
 */
private val gameProcessModule = module {

    scope(named(StringDecoder.decode(""))) {
        scoped { GameProcessComponent() }
    }

}

/**
 * This module must be loaded into Koin before scoped lookups of GameProcessComponent can resolve.
 */
fun getGameProcessModule() = gameProcessModule
