/*
 * Two kinds of media-saving failure, each with a readable description.
 */
package com.daltatix.yhyyb.utils

enum class MediaSaveError(val des: String) {
    DOWNLOAD_FAILED("download failed"),
    SAVE_FAILED("save failed")
}
