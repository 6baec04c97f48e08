package com.talratra.guang.adsource.mediatomsource

/** Per game container (tag: the activity's toString()) listener of the overlay's reward moments. */
object ListenerRegistry {
    interface Listener {
        fun onShown()
        fun onFlyStart()
        fun release()
        fun onShow() = onShown()
        fun notifyShown() = onShown()
        fun onReady() = onShown()
    }

    private val listeners = HashMap<String, Listener>()

    fun register(tag: String, listener: Listener) { listeners[tag] = listener }
    fun unregister(tag: String) = listeners.remove(tag)
    fun getListener(tag: String) = listeners[tag]
    fun get(tag: String) = listeners[tag]
    fun find(tag: String) = listeners[tag]
}
