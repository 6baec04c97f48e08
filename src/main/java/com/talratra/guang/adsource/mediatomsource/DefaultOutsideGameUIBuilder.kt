/*
 * Builds the overlay for games without a reward mode. It inflates a layout whose "more" image
 * calls the host's onExit on a debounced tap. After each successful task sync it posts a fresh
 * default State to a LiveData that the container can observe.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideAppStoreAuditBinding

/** Overlay of a game without a reward mode: the "more" button; a passed stage posts the ad state that the container shows. */
class DefaultOutsideGameUIBuilder(context: Context, containerTag: String, private val callback: Callback) :
    BaseGameUIBuilder(context, containerTag) {
    interface Callback {
        fun onExit()
    }

    /**
     * Every flag defaults to false and every string to empty; this builder only ever posts the
     * defaults.
     */
    data class State(
        val isFinishShowTimes: Boolean = false,
        val isFinishShowDuration: Boolean = false,
        val isFinishRewarded: Boolean = false,
        val isPlayValid: Boolean = false,
        val isFloatAlipayNameHide: Boolean = false,
        val alipayRealName: String = "",
        val from: String = ""
    )

    /**
     * Exposed through getRedPacketState so the container can observe it.
     */
    private val redPacketState = MutableLiveData<State>()

    fun getRedPacketState() = redPacketState

    override fun bindView(container: ViewGroup, gameConfig: GameConfig) {
        // Inflated with attachToParent set to true, so the layout is added straight into the game
        // container.
        val ivMore = WanGameCustomOutsideAppStoreAuditBinding.inflate(LayoutInflater.from(context), container, true).ivMore
        ivMore.setImageResource(R.mipmap.wan_game_business_img_more)
        // Debounced so that rapid repeated taps call onExit only once.
        ClickUtils.applySingleDebouncing(ivMore) { callback.onExit() }
    }

    override fun onSyncTaskSuccess(config: GameConfig, bundle: ConfigBundle) {
        // setValue must run on the main thread, and it notifies observers even when the new State
        // equals the last one.
        redPacketState.value = State()
    }
}
