/*
 * Downloads an image URL on a new thread, decodes it and inserts it into the system image store.
 * It then reports through the callback on that same worker thread, not the main one.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import com.daltatix.yhyyb.utils.MediaSaveError
import java.net.URL

interface MediaSaveCallback {
    fun onSuccess()
    fun onError(mediaSaveError: MediaSaveError)
}

/** Saves a web image into the user's album, off the main thread. */
object MediaSaver {
    /**
     * Returns null on any exception, or when the stream cannot be decoded as an image.
     */
    fun loadBitmap(url: String): Bitmap? = try {
        URL(url).openStream().use(BitmapFactory::decodeStream)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun saveImage(context: Context, url: String, callback: MediaSaveCallback) = Thread {
        val bitmap = loadBitmap(url)
        when {
            bitmap == null -> callback.onError(MediaSaveError.DOWNLOAD_FAILED)
            MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, null, null) == null -> callback.onError(MediaSaveError.SAVE_FAILED)
            else -> callback.onSuccess()
        }
    }.start()
}
