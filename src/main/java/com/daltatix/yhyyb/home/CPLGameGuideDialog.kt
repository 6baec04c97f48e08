/*
 * Shows a full-screen popup listing products from a CplGameGuideInfo, with a title, a "more" entry
 * and a close button. onCreate binds the layout, fills the list adapter with a copy of
 * bean.gameList and wires the handlers. Tapping a row opens WanUtil.openRewardPage with that
 * item's periodId and reports its periodNum. The more button calls onMoreClick and then closes the
 * popup. The companion show and dismiss track at most one popup through a weak reference, and
 * isShowing reports whether that reference is set. The nested adapter fills each row's icon, name,
 * description, income text and star rating.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.widget.GameScoreRatingBar
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogCplGameGuideBinding
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.CplGameGuideInfo
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.ProductItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage
import java.lang.ref.WeakReference

//积分墙任务引导
@SuppressLint("ViewConstructor")
class CPLGameGuideDialog(
    context: Context, private val bean: CplGameGuideInfo, private val callback: CPLGameGuideDialogCallback
) : FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_cpl_game_guide
    }

    override fun onCreate() {
        super.onCreate()
        val viewBinding = DialogCplGameGuideBinding.bind(contentView)
        viewBinding.rvGameList.layoutManager = LinearLayoutManager(context)
        // The first access to the lazy adapter creates it, so this is the same instance that
        // setNewInstance fills further down.
        viewBinding.rvGameList.adapter = adapter
        adapter.setOnItemClickListener { _, view, position ->
            if (DebouncingUtils.isValid(view, 800L)) {
                // Skips the tap if the entry at that position is not a ProductItem.
                val item = adapter.data[position] as? ProductItem ?: return@setOnItemClickListener
                WanUtil.openRewardPage(
                    context, StringDecoder.decode(""), item.periodId, StringDecoder.decode("")
                )
                EventReporter.newEvent(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putInt(StringDecoder.decode(""), item.periodNum)
                    .send()
            }
        }
        viewBinding.tvTitle.text = bean.title
        viewBinding.tvMore.text = bean.moreText
        // onMoreClick runs first, so the popup is still tracked by the companion while the
        // callback executes.
        ClickUtils.applySingleDebouncing(viewBinding.ivMore) {
            callback.onMoreClick()
            Companion.dismiss()
            EventReporter.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }
        viewBinding.ivClose.setOnClickListener {
            Companion.dismiss()
        }
        // A new list is handed to the adapter, so changes the adapter makes to its data do not
        // reach bean.gameList.
        adapter.setNewInstance(ArrayList<ProductItem>().apply {
            addAll(bean.gameList)
        })
        // Called each time onCreate runs, before the popup is shown.
        AppPrefsStore.getInstance().setPrivacyShown()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        EventReporter.newEvent(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    /**
     * Lazy, so the adapter is created on first use in onCreate and kept for the popup's lifetime.
     */
    private val adapter: CPLGameGuideListAdapter by lazy {
        CPLGameGuideListAdapter()
    }

    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun show(
            context: Context, bean: CplGameGuideInfo, callback: CPLGameGuideDialogCallback
        ) {
            if (null != weakDialog) {
                dismiss()
            }
            val dialog = XPopup.Builder(context).apply {
                dismissOnBackPressed(false)
                dismissOnTouchOutside(false)
                shadowBgColor(Color.parseColor(StringDecoder.decode("")))
            }.asCustom(CPLGameGuideDialog(context, bean, callback)).show()
            weakDialog = WeakReference(dialog)
        }


        fun dismiss() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun isShowing(): Boolean {
            return null != weakDialog
        }
    }

    class CPLGameGuideListAdapter : BaseQuickAdapter<ProductItem, BaseViewHolder>(
        R.layout.item_dialog_cpl_game_guide
    ) {
        override fun convert(holder: BaseViewHolder, item: ProductItem) {
            // getViewOrNull lets the row layout leave out any of these views; a missing view is
            // simply skipped.
            holder.getViewOrNull<ImageView>(R.id.ivGameIcon)?.run {
                loadImage(item.iconUrl, placeholder = R.drawable.bg_f4f4f4_c6)
            }
            holder.getViewOrNull<TextView>(R.id.tvGameName)?.run {
                text = item.productName
            }
            holder.getViewOrNull<TextView>(R.id.tvGameSubTitle)?.run {
                text = item.simpleDesc
            }
            holder.getViewOrNull<TextView>(R.id.tvMoney)?.run {
                // A fixed suffix from StringDecoder is appended after incomeStr.
                text = item.incomeStr + StringDecoder.decode("")
            }
            holder.getViewOrNull<GameScoreRatingBar>(R.id.gameScoreRatingBar)?.run {
                setScore(item.star, item.starScore)
            }
        }
    }

    /**
     * Only the more button reaches the caller. Closing the popup and tapping rows do not notify
     * it.
     */
    interface CPLGameGuideDialogCallback {
        fun onMoreClick()
    }
}
