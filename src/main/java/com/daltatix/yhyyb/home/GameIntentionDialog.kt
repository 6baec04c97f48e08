/*
 * A centered popup that lists the config's items in a three-column grid, where each tap toggles a
 * selection. Confirm reports the selected items and close reports a cancel. Both buttons dismiss
 * before calling back. Because back presses and outside taps are disabled in show, those two
 * buttons are the user's way out.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogHomePopBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.talratra.guang.adsource.mediatomsource.AdConfig3
import com.talratra.guang.adsource.mediatomsource.GameIntentionItem

/**
 * 游戏意向：选出感兴趣的游戏后确认，关闭即取消
 */
@SuppressLint("ViewConstructor")
class GameIntentionDialog(context: Context, private val data: AdConfig3, private val callback: GameIntentionCallback) :
    CenterPopupView(context) {

    interface GameIntentionCallback {
        fun onOptionsSelected(data: List<GameIntentionItem>)
        fun onCancel()
    }

    private val adapter = GameIntentionListAdapter()

    override fun getImplLayoutId() = R.layout.dialog_home_pop

    override fun onCreate() {
        super.onCreate()
        // Binds the same layout as HomePopDialog without inheriting its confirm and close wiring.
        val binding = DialogHomePopBinding.bind(contentView)
        binding.rvList.layoutManager = GridLayoutManager(context, 3)
        binding.rvList.adapter = adapter
        // Each raw item is wrapped in a new GameIntentionItem, so selection state lives only in
        // this adapter.
        adapter.setNewInstance(data.getItems().map { GameIntentionItem(it) }.toMutableList())
        // A tap flips isSelected and redraws just that row; tapping twice restores the row.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].isSelected = !adapter.data[position].isSelected
            adapter.notifyItemChanged(position)
        }
        binding.ivClose.setOnClickListener {
            dismiss()
            callback.onCancel()
        }
        binding.tvConfirm.setOnClickListener {
            dismiss()
            // The selected items keep list order; with nothing selected, the callback gets an
            // empty list.
            callback.onOptionsSelected(adapter.data.filter { it.isSelected })
        }
    }

    companion object {
        fun show(activity: Activity, data: AdConfig3, callback: GameIntentionCallback) {
            XPopup.Builder(activity).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asCustom(GameIntentionDialog(activity, data, callback)).show()
        }
    }
}
