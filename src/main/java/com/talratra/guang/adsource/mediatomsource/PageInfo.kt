/*
 * Serializable page of product records with paging counters; fields absent from the input default
 * to zero or empty.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
data class PageInfo(
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0,
    val pages: Int = 0,
    val records: List<ProductItem> = listOf(),
)
