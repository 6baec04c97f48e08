/*
 * Loads the category tabs for the game list. requestCategory starts a coroutine in viewModelScope
 * and turns GameApi's callback into a suspending call with suspendCoroutine. It then posts the
 * resulting list to categoryLiveData. A failed request, or a success with a null tabList, posts an
 * empty list.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.bean.GameV2CategoryResBean
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

/**
 * 用于获取分类数据
 */
class GameListMoreVM : ViewModel() {
    /** 分类LiveData */
    val categoryLiveData = MutableLiveData<List<GameV2CategoryBean>>()

    /**
     * 请求分类数据
     */
    fun requestCategory() {
        viewModelScope.launch {
            // Each callback resumes the coroutine; if the callback were called a second time,
            // resume would throw IllegalStateException.
            val beanList = suspendCoroutine { continuation ->
                GameApi.getCategoryData(object : Callback2<GameV2CategoryResBean> {
                    override fun onResult(
                            isSuccess: Boolean,
                            bean: GameV2CategoryResBean?,
                            code: String?,
                            msg: String?
                    ) {
                        if (isSuccess) {
                            // A success with a null bean or tabList gives an empty list instead of
                            // null.
                            continuation.resume(bean?.tabList ?: emptyList())
                        } else {
                            Logger.log(StringDecoder.decode(""), "${StringDecoder.decode("")}${msg}")
                            // On failure the message is logged, and an empty list is posted so
                            // observers still get a value.
                            continuation.resume(emptyList())
                        }
                    }
                })
            }

            val list = mutableListOf<GameV2CategoryBean>()
            list.addAll(beanList)
            // viewModelScope runs on the main dispatcher, so the coroutine is back on the main
            // thread here and setting value directly is allowed.
            categoryLiveData.value = list
        }

    }
}
