/*
 * Declares the contract that a loading view must fulfil inside a ConstraintLayout: show and start
 * its loading, react to a running game's config, and hide.
 */
package com.daltatix.yhyyb.game.bussiness.widget.loading

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.talratra.guang.adsource.mediatomsource.GameConfig

abstract class GameContainerLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    abstract fun hide()
    abstract fun onRunningGame(gameConfig: GameConfig)
    // 展示并开启loading
    abstract fun showAndLoading()
}
