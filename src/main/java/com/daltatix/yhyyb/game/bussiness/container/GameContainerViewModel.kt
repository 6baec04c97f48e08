/*
 * Relays requests to switch from the current game to another as events on a shared flow, kept in a
 * ViewModel so screens with the same ViewModelStoreOwner share one instance.
 */
package com.daltatix.yhyyb.game.bussiness.container

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.talratra.guang.adsource.mediatomsource.GameConfig
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class GameContainerViewModel : ViewModel() {

    companion object {
        /**
         * Returns the instance cached in the owner's store, creating it on the first call.
         */
        fun getInstance(owner: ViewModelStoreOwner): GameContainerViewModel =
            ViewModelProvider(owner).get(GameContainerViewModel::class.java)
    }

    /**
     * With no replay or buffer, an event emitted while nobody collects is dropped.
     */
    private val _openOtherGameFlow = MutableSharedFlow<OtherGameOpenEvent>()
    val openOtherGameFlow: SharedFlow<OtherGameOpenEvent> = _openOtherGameFlow.asSharedFlow()

    fun notifyOpenOtherGame(currentGameRequest: GameConfig, gameAppId: String, gameAppName: String) {
        // Runs in viewModelScope because emit suspends, and the job ends when the ViewModel is
        // cleared.
        viewModelScope.launch {
            val otherRequest = GameConfig(gameAppId, gameAppName)
            _openOtherGameFlow.emit(OtherGameOpenEvent(currentGameRequest, otherRequest))
        }
    }

    data class OtherGameOpenEvent(val currentRequest: GameConfig, val otherRequest: GameConfig)
}
