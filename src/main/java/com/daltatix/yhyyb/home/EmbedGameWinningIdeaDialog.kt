/*
 * Shows a title and body on the shared home layout. With a null callback the base class hides the
 * confirm button, so only the close icon or back dismisses it.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context

/**
 * 首页赢钱好点子：标题与内容
 */
@SuppressLint("ViewConstructor")
class EmbedGameWinningIdeaDialog(context: Context, private val title: String, private val content: String) :
    HomePopDialog(context, null) {

    override fun onCreate() {
        super.onCreate()
        binding.tvTitle.text = title
        binding.tvContent.text = content
    }

    companion object : Holder() {
        fun show(context: Context, title: String, content: String) = show(context, EmbedGameWinningIdeaDialog(context, title, content))
    }
}
