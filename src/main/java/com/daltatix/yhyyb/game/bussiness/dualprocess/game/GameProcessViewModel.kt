/*
 * Relays tags, URLs, switches and lifecycle events from callers to collectors through shared
 * flows, with each emit launched in viewModelScope. The registration flow stays null until
 * resetGameBusinessRegisterFlow creates it, so it must be reset before tags are sent or collected;
 * until then, tags are dropped.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class GameProcessViewModel : ViewModel() {
    //游戏业务注册
    private var _gameBusinessRegisterFlow: MutableSharedFlow<String>? = null
    /**
     * Each read wraps whichever instance is current, so collectors must read it again after a
     * reset.
     */
    val gameBusinessRegisterFlow: SharedFlow<String>?
        get() = _gameBusinessRegisterFlow?.asSharedFlow()

    fun gameBusinessRegister(gameBusinessTag: String) {
        viewModelScope.launch {
            _gameBusinessRegisterFlow?.emit(gameBusinessTag)
        }
    }

    fun resetGameBusinessRegisterFlow() {
        // A replay of one lets a collector that subscribes after registration still receive the
        // latest tag.
        _gameBusinessRegisterFlow = MutableSharedFlow(1)
    }

    //加载游戏url
    private val _loadUrlFlow = MutableSharedFlow<String>()
    val loadUrlFlow = _loadUrlFlow.asSharedFlow()

    //各种生命周期通知
    private val _notifyLifecycleFlow = MutableSharedFlow<Lifecycle.Event>()
    val notifyLifecycleFlow = _notifyLifecycleFlow.asSharedFlow()

    //游戏通知
    private val _notifyGameLifecycleFlow = MutableSharedFlow<Boolean>()
    val notifyGameLifecycleFlow = _notifyGameLifecycleFlow.asSharedFlow()

    companion object {
        // The provider returns the same instance for the same owner, so everything using that
        // owner shares these flows.
        fun from(viewModelStoreOwner: ViewModelStoreOwner): GameProcessViewModel {
            return ViewModelProvider(viewModelStoreOwner).get(GameProcessViewModel::class.java)
        }
    }

    fun loadUrl(url: String) {
        viewModelScope.launch {
            _loadUrlFlow.emit(url)
        }
    }

    fun notifyGameLifecycle(switch: Boolean) {
        viewModelScope.launch {
            try {
                _notifyGameLifecycleFlow.emit(switch)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun notifyLifecycle(lifecycleEvent: String) {
        viewModelScope.launch {
            try {
                // Only exact enum names such as "ON_RESUME" parse; any other string throws, is
                // printed below and emits nothing.
                val lifecycle = Lifecycle.Event.valueOf(lifecycleEvent)
                _notifyLifecycleFlow.emit(lifecycle)
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
    }

}
