package com.talratra.guang.adsource.mediatomsource

/** What the host app hands the game SDK: its session, its ad controller and its flags. */
interface GameBusinessDelegate {
    fun getSessionId(): String
    fun getSdkId(): String
    fun getStatusCode(): Int
    fun registerAdCallback(adManager: UserSession)
    fun getAdController(): UserSession?
    fun getChannelId(): String
    fun isTestMode(): Boolean
    fun isOnline(): Boolean
    fun isDebugMode(): Boolean
    fun isActive(): Boolean
    fun setConfigKey(configKey: String)
    fun setConfigEnabled(configEnabled: Boolean)
}
