/*
 * Fetches the game category list through a callback API, suspending a coroutine until the callback
 * answers, then wraps each category with a selected flag and publishes the list through LiveData.
 * A failed call or null data becomes an empty list, so observers get a list rather than an error.
 * The selected flag goes to the first entry when defaultId is -1, otherwise to entries whose id
 * equals defaultId.
 */
package com.daltatix.yhyyb.home.classification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.bean.GameV2ClassificationResBean
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.GameClassificationItem
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GameClassificationViewModel : ViewModel(){

    val classificationLiveData = MutableLiveData<MutableList<GameClassificationItem>>()

    fun requestCategoryList(defaultId: Int) {
        viewModelScope.launch {
            // suspendCoroutine turns the callback into a suspending call, and its continuation may
            // be resumed only once. If the callback never fires, this coroutine stays suspended
            // until viewModelScope is cancelled.
            val categoryList = suspendCoroutine<List<GameV2ClassificationBean>> { continuation ->
                GameApi.getClassificationData(object : Callback2<GameV2ClassificationResBean> {
                    override fun onResult(
                        success: Boolean,
                        data: GameV2ClassificationResBean?,
                        message: String?,
                        extra: String?
                    ) {
                        if (success && data != null) {
                            continuation.resume(data.categoryList)
                        } else {
                            // Failure and null data are folded into an empty list, so observers
                            // receive an empty list instead of no update.
                            continuation.resume(emptyList())
                        }
                    }
                })
            }
            val result = ArrayList<GameClassificationItem>().apply {
                addAll(categoryList.mapIndexed { index, item ->
                    GameClassificationItem(
                        item, if (defaultId == -1) {
                            index == 0
                        } else {
                            item.id == defaultId
                        }
                    )
                })
            }
            // viewModelScope runs on the main dispatcher, so setting value directly here is
            // allowed.
            classificationLiveData.value = result
        }
    }

}
