/*
 * Fetches the ad preload config by POSTing an empty JSON object. The answer is decoded into
 * PreLoadBean for the callback, and a network error reaches onFail with its message, or empty when
 * there is none. One instance per process, created lazily.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import com.android.volley.Request
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import com.talratra.guang.adcore.ad.data.PreLoadBean
import org.json.JSONObject

class ConfigNetController private constructor(private val context: Context) {

    fun requestPreLoadConfig(callback: NetCallback<PreLoadBean>) {
        RequestBuilder.create(context)
            .url(UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), StringDecoder.decode(""), StringDecoder.decode("")))
            .method(Request.Method.POST)
            .body(JSONObject())
            .onSuccess { callback.onSuccess(KotlinxSerializationUtils.getJson().decodeFromString(PreLoadBean.serializer(), it.toString())) }
            .onError { callback.onFail(it?.message ?: "") }
            .build()
            .send()
    }

    companion object {
        /**
         * Volatile together with the second check inside synchronized, so threads see the finished
         * instance and only one is created.
         */
        @Volatile
        private var instance: ConfigNetController? = null

        @JvmStatic
        fun getInstance(context: Context) =
            instance ?: synchronized(this) { instance ?: ConfigNetController(context.applicationContext).also { instance = it } }
    }
}
