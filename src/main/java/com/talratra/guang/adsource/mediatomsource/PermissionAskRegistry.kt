package com.talratra.guang.adsource.mediatomsource

/** The permissions that the permission dialog asks for, and who hears how the asking ends. */
object PermissionAskRegistry {
    interface AskEvent {
        fun onAccepted()
        fun onSkipped() {}
        fun onNext()
    }

    private var permissionList: List<String> = emptyList()
    private var askEvent: AskEvent? = null

    fun getPermissionList() = permissionList

    fun getAskEvent() = askEvent
}
