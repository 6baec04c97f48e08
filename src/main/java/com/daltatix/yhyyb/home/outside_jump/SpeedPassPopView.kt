/*
 * Shows a pop-up with a Lottie animation inside a caller-supplied FrameLayout and removes it when
 * the animation or the close icon is tapped. show wires the listeners, attaches the view, plays
 * the animation, stores the record id through AppPrefsStore and sends an EventReporter event.
 * dismiss hides the view and detaches it from its ViewGroup parent. Because show adds the view to
 * the container, an instance must be detached before show is called again.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.databinding.DialogOutsideJumpSpeedPassBinding
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.SpeedPassInfo
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlin.jvm.JvmOverloads

class SpeedPassPopView : ConstraintLayout {
    private val binding: DialogOutsideJumpSpeedPassBinding

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1) : super(
        context, attrs, defStyle
    ) {
        // Inflating with attachToParent true puts the layout's views directly inside this view, so
        // no separate addView is needed.
        binding = DialogOutsideJumpSpeedPassBinding.inflate(LayoutInflater.from(context), this, true)
    }


    /**
     * Hides the view first, then detaches it only if the parent is a ViewGroup; with no parent,
     * only the visibility changes, so a second call does nothing more.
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

    fun show(container: FrameLayout, record: SpeedPassInfo) {
        binding.lottieAnimView.setAnimationFromUrl(StringDecoder.decode(""))
        // A repeatCount of 0 plays the animation once without looping.
        binding.lottieAnimView.repeatCount = 0
        binding.lottieAnimView.playAnimation()
        // Debounced so rapid taps run this once: open the page through WanUtil, remove the pop-up,
        // then send the click event.
        ClickUtils.applySingleDebouncing(binding.lottieAnimView) {
            WanUtil.openSettingsPage(context, StringDecoder.decode(""))
            dismiss()
            EventReporter.newEvent(StringDecoder.decode("")).put(StringDecoder.decode(""), StringDecoder.decode("")).put(StringDecoder.decode(""), StringDecoder.decode("")).send()
        }
        ClickUtils.applySingleDebouncing(binding.ivClose) {
            dismiss()
        }
        // Consume clicks so they don't reach the views underneath
        binding.root.setOnClickListener {
        }
        // addView throws IllegalStateException if this view already has a parent.
        container.addView(this)
        binding.lottieAnimView.playAnimation()
        // The record id is stored only after the view has been added to the container.
        AppPrefsStore.getInstance().recordTimeToken(record.id)
        EventReporter.newEvent(StringDecoder.decode("")).put(StringDecoder.decode(""), StringDecoder.decode("")).send()
    }
}
