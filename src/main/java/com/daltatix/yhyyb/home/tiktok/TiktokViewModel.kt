/*
 * Loads the video list for the screen and sends like or cancel actions for single items.
 * fetchTiktokList turns GameApi's callback into a coroutine on viewModelScope and publishes the
 * list through tiktokListLiveData. A failed request publishes an empty list, so observers always
 * get a new value. tiktokLikeOrCancel only logs the result.
 */
package com.daltatix.yhyyb.home.tiktok

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.VideoListResponse
import com.talratra.guang.adsource.mediatomsource.VideoItem

import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class TiktokViewModel : ViewModel() {

    /**
     * Observers receive each fetched list; before the first fetch it has no value.
     */
    val tiktokListLiveData = MutableLiveData<List<VideoItem>>()

    fun fetchTiktokList() {
        viewModelScope.launch {
            // suspendCoroutine pauses until the callback resumes it, and resuming twice would
            // throw; viewModelScope runs on the main thread, so value can be set directly.
            tiktokListLiveData.value = suspendCoroutine<List<VideoItem>> { cont ->
                GameApi.getRedPacketInfo(object : Callback2<VideoListResponse> {
                    override fun onResult(
                        success: Boolean,
                        result: VideoListResponse?,
                        errorMsg: String?,
                        code: String?
                    ) {
                        if (success) {
                            cont.resumeWith(Result.success(result!!.videoList))
                        } else {
                            // On failure the error message and code are dropped and observers see
                            // an empty list.
                            cont.resumeWith(Result.success(emptyList()))
                        }

                    }
                })
            }
        }
    }

    /**
     * action is not sent with the request; it only appears in the success log.
     */
    fun tiktokLikeOrCancel(item: VideoItem, action: Int) {
        GameApi.thumbUp(item) { success, _, errorMsg, code ->
            if (success) {
                Logger.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + errorMsg + " " + code + " " + action
                )
            } else {
                Logger.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + errorMsg + " " + code
                )
            }
        }
    }
}
