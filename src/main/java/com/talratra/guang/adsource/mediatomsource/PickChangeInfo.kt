/*
 * Kotlinx-serializable data model for a pick-change payload; every field has a default, so
 * decoding an object that omits keys yields zero, empty strings or empty lists.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class PickChangeInfo(
    val canPickChangeNum: Int = 0,
    val changePictureUrl: String = "",
    val title: String = "",
    val userGameDuration: Long = 0,
    val changeList: List<ChangeItem> = emptyList(),
    val winningUserList: List<WinningUser> = emptyList()

) {
    /**
     * One element of changeList; status stays a raw Int with no meaning given here.
     */
    @Serializable
    data class ChangeItem(
        val changeNumber: Int = 0,
        val changeNumberDesc: String = "",
        val gameDuration: Long = 0,
        val gameDurationDesc: String = "",
        val status: Int = 0
    )

    /**
     * One element of winningUserList.
     */
    @Serializable
    data class WinningUser(
        val giftName: String = "",
        val headPortrait: String = "",
    )
}
