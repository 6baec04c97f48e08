/*
 * Hosts one GameBusinessFragment built from intent extras. launch starts the activity in a new
 * task, and onCreate inflates the layout and calls requestGame. requestGame builds the fragment
 * with its arguments when the game type matches, then swaps it into the container. onOpenOtherGame
 * rewrites two extras on the current intent and repeats that path. A companion flag tracks whether
 * an instance has been created and not yet destroyed.
 */
package com.daltatix.yhyyb.game.bussiness.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.container.GameContainerActivity
import com.daltatix.yhyyb.game.bussiness.container.GameContainerFragment
import com.daltatix.yhyyb.game.bussiness.fragment.GameBusinessFragment
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameBusinessActivity : GameContainerActivity() {
    private var gameBusinessFragment: GameBusinessFragment? = null

    /**
     * For any other game type gameBusinessFragment keeps its earlier value, so requestGame either
     * does nothing or commits the old fragment again.
     */
    private fun initialGame() {
        val gameType = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        if (gameType == StringDecoder.decode("") || gameType == StringDecoder.decode("")) {
            initialNormalGame()
        }
    }

    private fun initialNormalGame() {
        val adId = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        val gameTitle = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        // A missing ad type falls back to a decoded default. The value is also copied into the
        // inherited type field before it reaches the fragment.
        val adType = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
        type = adType
        gameBusinessFragment = GameBusinessFragment()
        gameBusinessFragment?.arguments = Bundle().apply {
            putString(StringDecoder.decode(""), adType)
            putString(StringDecoder.decode(""), adId)
            putString(StringDecoder.decode(""), gameTitle)
        }
    }

    private fun requestGame() {
        initialGame()
        if (gameBusinessFragment != null) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragment_container, gameBusinessFragment as GameBusinessFragment)
                // commitAllowingStateLoss lets the replace run even after state has been saved, at
                // the cost of losing this change on restore.
                commitAllowingStateLoss()
            }
        }
    }

    override val gameFragment: GameContainerFragment?
        get() = gameBusinessFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag lives in the companion and is shared by all instances, so any instance's
        // onDestroy clears it even while another is alive.
        mIsCreate = true
        setContentView(R.layout.wan_game_business_activity_game_business)
        requestGame()
    }

    override fun onDestroy() {
        super.onDestroy()
        mIsCreate = false
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is only recorded and never passed to setIntent. Later reads of intent
        // still see the original extras.
        KeyValueStore.record(StringDecoder.decode("") + intent)
    }

    override fun onOpenOtherGame(gameAppId: String, gameAppName: String) {
        // Writes the new id and name into the current intent so that the following requestGame
        // builds a fresh fragment from them.
        intent.putExtra(StringDecoder.decode(""), gameAppId)
        intent.putExtra(StringDecoder.decode(""), gameAppName)
        requestGame()
    }

    companion object {
        private var mIsCreate: Boolean = false

        fun isCreate(): Boolean {
            return mIsCreate
        }

        fun setIsCreate(isCreate: Boolean) {
            Companion.mIsCreate = isCreate
        }

        fun launch(context: Context, adType: String, adId: String, gameTitle: String) {
            val intent = Intent(context, GameBusinessActivity::class.java).apply {
                putExtra(StringDecoder.decode(""), adType)
                putExtra(StringDecoder.decode(""), adId)
                putExtra(StringDecoder.decode(""), gameTitle)
                // NEW_TASK is required because the given context need not be an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
