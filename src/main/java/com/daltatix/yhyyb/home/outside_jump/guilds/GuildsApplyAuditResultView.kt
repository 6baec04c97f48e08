/*
 * Displays guild application audit results as an overlay in a caller-supplied FrameLayout. show
 * fills the list through the nested adapter, then picks one of two layouts depending on whether
 * any item has auditStatus 1. It also caps the list height and attaches the view, and dismiss
 * detaches it again. The action button reports through the optional AuditCallback: onConfirm when
 * at least one item is approved, onSkip otherwise, and it dismisses in both cases.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogGuildsApplyAuditResultBinding
import com.daltatix.yhyyb.databinding.ItemGuildsApplyAuditResultBinding
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.GuildApplyAuditItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlin.jvm.JvmOverloads

class GuildsApplyAuditResultView : ConstraintLayout {

    private val binding: DialogGuildsApplyAuditResultBinding
    /**
     * Read only when the button is tapped, so it can be set after show; if it is null, the view
     * still dismisses but nothing is notified.
     */
    var callback: AuditCallback? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1) : super(
        context, attrs, defStyle
    ) {
        binding =
            DialogGuildsApplyAuditResultBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun dismiss() {
        visibility = GONE
        val parent = this.parent
        if (parent != null) {
            if (parent is ViewGroup) {
                parent.removeView(this)
            }
        }
    }

    fun show(container: FrameLayout, resultList: MutableList<GuildApplyAuditItem>) {
        // A new adapter and layout manager are created on each call, so each show replaces any
        // list set by an earlier call.
        val adapter = GuildsApplyAuditListAdapter()
        binding.rvList.adapter = adapter
        binding.rvList.layoutManager = LinearLayoutManager(context)
        // An empty list shows no rows, takes the non-approved branch below and gets a list height
        // of zero.
        adapter.setNewInstance(resultList)
        // Status 1 means the application was approved
        val success = resultList.firstOrNull {
            it.auditStatus == 1
        }
        // A single approved item is enough to choose the approved layout, even if every other item
        // has a different status.
        if (success != null) {
            binding.iv1.visibility = VISIBLE
            binding.v2.visibility = VISIBLE
            // The cast with as? skips the margin change rather than throwing when the params are
            // not ConstraintLayout params.
            val lpTitle = binding.tvTitle.layoutParams as? ConstraintLayout.LayoutParams
            if (lpTitle != null) {
                // The approved layout shows iv1 and v2 and moves the title down to wan_dp_59; the
                // other branch hides both and uses wan_dp_24.
                lpTitle.topMargin = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_59)
                binding.tvTitle.layoutParams = lpTitle
            }
            binding.tvGo.text = StringDecoder.decode("")
            ClickUtils.applySingleDebouncing(binding.tvGo) {
                callback?.onConfirm()
                dismiss()
            }
        } else {
            binding.iv1.visibility = GONE
            binding.v2.visibility = GONE
            val lpTitle = binding.tvTitle.layoutParams as? ConstraintLayout.LayoutParams
            if (lpTitle != null) {
                lpTitle.topMargin = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_24)
                binding.tvTitle.layoutParams = lpTitle
            }
            binding.tvGo.text = StringDecoder.decode("")
            ClickUtils.applySingleDebouncing(binding.tvGo) {
                callback?.onSkip()
                dismiss()
            }
        }
        val itemHeight = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_37)
        val maxListHeight = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_164)
        val size = resultList.size
        // The height grows with the row count up to the cap, and rows past the cap are reached by
        // scrolling. For example, with rows of 37 px and a 164 px cap, 3 items give 111 px, while
        // 5 items would give 185 px, which is clamped to 164.
        val listHeight = if (size * itemHeight > maxListHeight) {
            maxListHeight
        } else {
            size * itemHeight
        }
        val lpList = binding.rvList.layoutParams as? ConstraintLayout.LayoutParams
        if (lpList != null) {
            // Assigning layoutParams again requests a new layout pass with the changed height.
            lpList.height = listHeight
            binding.rvList.layoutParams = lpList
        }
        ClickUtils.applySingleDebouncing(binding.ivClose) {
            dismiss()
        }
        // Consume clicks so they don't reach the views underneath
        binding.root.setOnClickListener { }
        // addView throws IllegalStateException if this view is already attached somewhere.
        container.addView(this)
    }

    /**
     * Exactly one of these methods is called per button tap, chosen by which branch show took.
     */
    interface AuditCallback {
        fun onConfirm()

        fun onSkip()
    }

    /**
     * Styles rows with auditStatus 1 using the highlight drawables and text colour, and every
     * other status using the alternate drawable and a transparent background.
     */
    class GuildsApplyAuditListAdapter :
        BaseQuickAdapter<GuildApplyAuditItem, BaseViewHolder>(R.layout.item_guilds_apply_audit_result) {
        public override fun convert(holder: BaseViewHolder, cg: GuildApplyAuditItem) {
            // bind reuses the views already inside the holder's itemView and does not inflate new
            // ones.
            val binding = ItemGuildsApplyAuditResultBinding.bind(holder.itemView)
            binding.tvGuildsName.text = cg.guildsName
            if (cg.auditStatus == 1) {
                binding.vPoint.setBackgroundResource(R.drawable.bg_ffdb2f_c51)
                binding.tvStatus.text = StringDecoder.decode("")
                // Color.parseColor throws IllegalArgumentException if the decoded string is not a
                // valid colour.
                binding.tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                binding.root.setBackgroundResource(R.drawable.bg_1affdb2f_c6)
            } else {
                binding.vPoint.setBackgroundResource(R.drawable.bg_eeeeee_c51)
                binding.tvStatus.text = StringDecoder.decode("")
                binding.tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                // The background is reset here because rows are recycled; without this, a reused
                // approved row would keep its highlight.
                binding.root.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }
}
