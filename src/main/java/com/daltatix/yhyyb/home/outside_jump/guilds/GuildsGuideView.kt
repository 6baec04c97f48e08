/*
 * Lays a guide over a caller-supplied FrameLayout, blocks taps from reaching the views beneath it
 * and closes when iv1 is tapped. show wires the listeners, attaches the view, then calls
 * clearBannerEnabled on AppPrefsStore, and dismiss hides and detaches it.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.databinding.DialogOutsideGameGuildsGuideBinding
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import kotlin.jvm.JvmOverloads

class GuildsGuideView : FrameLayout {
    private val binding: DialogOutsideGameGuildsGuideBinding


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1) : super(
        context, attrs, defStyle
    ) {
        binding = DialogOutsideGameGuildsGuideBinding.inflate(LayoutInflater.from(context), this, true)
    }


    /**
     * With no ViewGroup parent, only the visibility changes.
     */
    fun dismiss() {
        visibility = GONE
        val parent = this.parent
        if (parent != null) {
            if (parent is ViewGroup) {
                parent.removeView(this)
            }
        }
    }

    fun show(container: FrameLayout) {
        // Consume clicks so they don't reach the views underneath
        binding.root.setOnClickListener {
        }
        // iv1 is the only control that closes the guide, since taps elsewhere are consumed by the
        // root listener.
        ClickUtils.applySingleDebouncing(binding.iv1) {
            dismiss()
        }
        // addView throws IllegalStateException if this view already has a parent.
        container.addView(this)
        // This runs on every show, after the view is attached.
        AppPrefsStore.getInstance().clearBannerEnabled()
    }

}
