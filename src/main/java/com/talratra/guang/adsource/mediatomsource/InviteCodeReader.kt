/*
 * Clipboard helper exposing one static read for Java callers.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.ClipboardManager
import android.content.Context

/** 剪贴板中的邀请码：以 prefix 开头的文字去掉前缀 */
object InviteCodeReader {
    /**
     * Only the first clip item counts; no clip, or text without the prefix, gives null. For
     * example, prefix INV: and text "INV: ab12" give ab12.
     */
    @JvmStatic
    fun read(context: Context, prefix: String): String? =
        context.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.coerceToText(context)
            ?.toString()?.takeIf { it.startsWith(prefix) }?.removePrefix(prefix)?.trim()
}
