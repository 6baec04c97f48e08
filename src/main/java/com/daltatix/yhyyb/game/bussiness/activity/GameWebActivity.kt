/*
 * Shows a web game in a fragment under an optional title bar, with the navigation bar hidden.
 * onCreate hides the bar, inflates the layout and calls initView. initView wires up the title, the
 * top spacer and a GameWebFragmentImp whose URL comes from an intent extra. The bar is hidden
 * again each time the window regains focus.
 */
package com.daltatix.yhyyb.game.bussiness.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragment
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragmentImp
import com.daltatix.yhyyb.game.bussiness.widget.CommonActionBar
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameWebActivity : AppCompatActivity() {
    private lateinit var mActionBar: CommonActionBar

    private lateinit var mTopSpace: View

    private lateinit var mGameFragment: GameWebFragment

    private fun hideVirtualButton() {
        // Errors while hiding are printed and ignored, so the screen still opens.
        try {
            BarUtils.setNavBarVisibility(this, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        mActionBar = findViewById(R.id.action_bar)
        mTopSpace = findViewById(R.id.top_space)
        // The spacer is half the status bar height, for example 24 px for a 48 px bar. Integer
        // division drops any remainder.
        mTopSpace.layoutParams.height = BarUtils.getStatusBarHeight().div(2)
        val title = intent.getStringExtra(StringDecoder.decode(""))
        // The action bar is shown, with a back button that finishes the activity, only when a
        // title extra is present.
        title?.let {
            mActionBar.visibility = View.VISIBLE
            mActionBar.setTitle(title)
            mActionBar.setBackClickListener {
                finish()
            }
        }
        val url = intent.getStringExtra(StringDecoder.decode(""))
        mGameFragment = GameWebFragmentImp()
        mGameFragment.arguments = Bundle().apply {
            // A null URL is still put into the arguments unchanged.
            putString(StringDecoder.decode(""), url)
        }
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fragment_container, mGameFragment).commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideVirtualButton()
        setContentView(R.layout.wan_game_business_activity_game_web)
        initView()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-hiding on every focus gain removes a bar that appeared while the window was
        // unfocused.
        if (hasFocus) {
            hideVirtualButton()
        }
    }
}
