/*
 * Glide extension that loads a URL into this view with the given options and placeholder.
 */
package com.talratra.guang.adsource.mediatomsource

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

fun ImageView.loadImage(url: String?, placeholder: Int = 0, options: RequestOptions = RequestOptions()) {
    Glide.with(this).load(url).apply(options).placeholder(placeholder).into(this)
}
