package com.talratra.guang.adsource.mediatomsource

import android.content.Context

/** 尺寸资源的像素值 */
fun Context.dRes(id: Int) = resources.getDimensionPixelSize(id)
