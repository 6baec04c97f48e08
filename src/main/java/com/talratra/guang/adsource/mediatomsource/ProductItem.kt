/*
 * Holds one product record that kotlinx.serialization can decode, with its schedule, income,
 * rating, package, picture details and classifications in a nested list. Every property has a
 * default, so missing keys don't make decoding fail.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

/**
 * The banner, icon, poster, background and rotating pictures each get an id, a name and a URL. An
 * absent id or minute becomes -1, and absent counts and amounts become 0.
 */
@Serializable
data class ProductItem(
    val beginTimeStr: String = "",
    val minute: Int = -1,
    val bannerPictureId: Long = -1L,
    val bannerPictureName: String = StringDecoder.decode(""),
    val bannerUrl: String = "",
    val classifyList: List<ClassifyItem> = emptyList(),  //分类列表
    val iconPictureId: Long = -1L,
    val iconPictureName: String = StringDecoder.decode(""),
    val iconUrl: String = "",    //图标Url
    val posterPictureId: Long = -1L,
    val posterPictureName: String = StringDecoder.decode(""),
    val posterUrl: String = "",  //海报图Url
    val backgroundPictureId: Long = -1L,
    val backgroundPictureName: String = StringDecoder.decode(""),
    val backgroundUrl: String = "",  //背景图Url
    val rotatingColor: String = StringDecoder.decode(""),
    val id: Long = -1L,
    val income: Float = 0F,
    val incomeStr: String = "",
    val leftDays: Int = 0,
    val packageName: String = "",
    val periodId: Long = -1L,
    val periodNum: Int = 0,
    val prdId: String = "",
    val productName: String = "",
    val simpleDesc: String = "",
    val star: Double = 0.0,
    val starScore: String = "",
    val rotatingUrl: String = "",
    val rotatingPictureId: Int = -1,
    val rotatingPictureName: String = StringDecoder.decode("")
) {
    @Serializable
    data class ClassifyItem(
        val classifyId: Long = -1L,
        val classifyName: String = "",
        val classifyType: Int = 0
    )
}
