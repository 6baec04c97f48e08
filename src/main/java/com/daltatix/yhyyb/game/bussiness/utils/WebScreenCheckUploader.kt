package com.daltatix.yhyyb.game.bussiness.utils

import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.ScreenCheckConfig
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

class WebScreenCheckUploader {

    private val okHttpClient: OkHttpClient by lazy { OkHttpClient.Builder().build() }

    fun uploadInBackground(
        remoteDir: String,
        filePath: String
    ) {
        Thread {
            uploadFile(filePath, remoteDir)
        }.start()
    }

    private fun uploadFile(filePath: String, remoteDir: String) {
        if (!FileUtils.isFileExists(filePath)) {
            return
        }

        val hash = FileUtils.getFileMD5ToString(File(filePath)) ?: System.currentTimeMillis().toString()
        val fileName = hash+StringDecoder.decode("")

        GameAdApi.fetchBasicInfo(object : GameAdApi.Callback2<ScreenCheckConfig> {
            override fun onResult(
                isSuccess: Boolean,
                data: ScreenCheckConfig?,
                trace: String?,
                scene: String?
            ) {
                if (!isSuccess || data == null) {
                    return
                }

                val mediaType = StringDecoder.decode("").toMediaTypeOrNull()

                val fileBody = File(filePath).asRequestBody(mediaType)

                val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)

                    .addFormDataPart(StringDecoder.decode(""), fileName)

                    .addFormDataPart(StringDecoder.decode(""), StringDecoder.decode("")+remoteDir+"/"+fileName)

                    .addFormDataPart(StringDecoder.decode(""), data.appId)

                    .addFormDataPart(StringDecoder.decode(""), data.channelId)

                    .addFormDataPart(StringDecoder.decode(""), StringDecoder.decode(""))

                    .addFormDataPart(StringDecoder.decode(""), StringDecoder.decode(""))

                    .addFormDataPart(StringDecoder.decode(""), StringDecoder.decode(""))

                    .addFormDataPart(StringDecoder.decode(""), data.deviceId)

                    .addFormDataPart(StringDecoder.decode(""), data.tag)

                    .addFormDataPart(StringDecoder.decode(""), fileName, fileBody)
                    .build()

                val request = Request.Builder().url(data.uploadUrl).post(requestBody).build()
                Log.i(StringDecoder.decode(""), StringDecoder.decode("")+data)
                okHttpClient.newCall(request).enqueue(
                    UploadCallback(
                        data,
                        remoteDir,
                        fileName
                    )
                )
            }
        })
    }


    class UploadCallback(
        val config: ScreenCheckConfig,
        val remoteDir: String,
        val fileName: String
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""), e)
        }

        override fun onResponse(call: Call, resp: Response) {
            if (resp.isSuccessful) {
                Log.i(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")+config.uploadUrl+StringDecoder.decode("")+remoteDir+"/"+fileName
                )
            } else {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("")+resp.body?.string())
            }

        }
    }
}
