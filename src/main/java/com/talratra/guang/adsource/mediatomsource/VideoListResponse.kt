/*
 * Serializable video list wrapper; a missing key decodes as an empty list.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class VideoListResponse(
    val videoList: List<VideoItem> = emptyList()
)
