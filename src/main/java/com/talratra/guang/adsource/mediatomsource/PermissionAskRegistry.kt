package com.talratra.guang.adsource.mediatomsource

/** The permissions that the permission dialog asks for, and who hears how the asking ends: set them before showing it. */
object PermissionAskRegistry {
    interface AskEvent {
        fun onAccepted()
        fun onSkipped() {}
        fun onNext()
    }

    @JvmField var permissionList: List<String> = emptyList()
    @JvmField var askEvent: AskEvent? = null

    fun getPermissionList() = permissionList

    fun getAskEvent() = askEvent
}
