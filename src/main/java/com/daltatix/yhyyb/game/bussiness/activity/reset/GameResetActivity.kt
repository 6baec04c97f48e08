/*
 * Lists resettable games page by page, lets the user pick up to the remaining reset count, and
 * resets the picked games through a confirmation popup. Pages arrive from GameResetViewModel's
 * gameResetListLiveData. A refresh replaces the list and sets resetCount, and later pages are
 * appended. Selection is kept in two places that must stay in step: the positions in selectedSet
 * and each item's selected flag. After a confirmed reset, each game's local storage is cleared,
 * the count drops, all picks are cleared and a short notice popup appears.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityGameResetBinding
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.PrefsProvider
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.json.JSONObject

/**
 * 游戏重置页：展示可重置游戏并管理选择状态。
 */
class GameResetActivity : AbstractActivity<WanGameBusinessActivityGameResetBinding>() {

    /**
     * 策略：VM 提供数据分页与重置计数，Activity 维护选择集合与对话框。
     */
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GameResetActivity::class.java))
        }
    }

    private val vm: GameResetViewModel by lazy {
        ViewModelProvider(this)[GameResetViewModel::class.java]
    }

    private val adapter: GameResetListAdapter by lazy {
        GameResetListAdapter()
    }

    /**
     * This is the number of games that may still be picked. It is set on refresh and lowered after
     * each confirmed reset. It starts at 0, so no item can be picked until the first refresh
     * result arrives.
     */
    private var resetCount: Int = 0

    /**
     * Holds adapter positions, not game ids, so its entries only match items while the list order
     * is unchanged. Its size is capped at resetCount by the click handler.
     */
    private val selectedSet: MutableSet<Int> = mutableSetOf()

    private fun fetchData(isRefresh: Boolean) {
        vm.queryGameReset(isRefresh)
    }

    /**
     * Rebuilds the tv2 text as three colored spans with the count in the middle. It also stores
     * the count, so the selection limit matches what is shown.
     */
    private fun updateResetCount(count: Int) {
        SpanUtils.with(binding.tv2)
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(count.toString())
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .create()
        resetCount = count
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WanGameBusinessActivityGameResetBinding {
        return WanGameBusinessActivityGameResetBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        fetchData(true)
    }

    override fun initView() {
        binding.rvGameList.run {
            layoutManager = LinearLayoutManager(this@GameResetActivity)
            adapter = this@GameResetActivity.adapter
        }
        // Each load-more request asks the view model for the next page by passing isRefresh =
        // false.
        adapter.loadMoreModule.setOnLoadMoreListener { fetchData(false) }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data.getOrNull(position) ?: return@setOnItemClickListener
            if (item.selected) {
                selectedSet.remove(position)
                item.selected = false
                adapter.notifyItemChanged(position)
            } else {
                // Blocks new picks once the limit is reached. For example, with resetCount 2 and
                // two items picked, a third tap does nothing, while tapping a picked item still
                // deselects it.
                if (selectedSet.size >= resetCount) {
                    return@setOnItemClickListener
                }
                selectedSet.add(position)
                item.selected = true
                adapter.notifyItemChanged(position)
            }
            // Updates the selected-count label after each toggle. The same text is set once below
            // for the initial count of 0.
            binding.tvSelected.text = StringDecoder.decode("").plus(selectedSet.size).plus("")
        }
        binding.tvSelected.text = StringDecoder.decode("").plus(selectedSet.size).plus("")
        ClickUtils.applySingleDebouncing(binding.tvReset) {
            // Maps each selected position back to its current item and skips positions that are no
            // longer in the list.
            val games = buildList {
                selectedSet.forEach {
                    adapter.data.getOrNull(it)?.let { item ->
                        add(item.game)
                    }
                }
            }
            // With nothing picked, no popup opens.
            if (games.isEmpty()) {
                return@applySingleDebouncing
            }
            // The popup does the server submit itself. onConfirm runs only after that submit
            // succeeds, and a plain dismissal changes nothing here.
            GameResetDialog.show3(this, games, object : DialogCallback {
                override fun onDismiss() {
                }

                override fun onConfirm() {
                    games.forEach {
                        // Clears the local preference storage of each reset game, looked up by its
                        // prdId.
                        PrefsProvider.getStorage(
                            GameBusinessSdk.application,
                            it.prdId,
                            StringDecoder.decode("")
                        ).clear()
                    }
                    // Lowers the limit by the number of games just reset. For example, 3 left
                    // minus 2 reset leaves 1.
                    updateResetCount(resetCount - games.size)
                    // Clears every item's flag and the position set together, so the two selection
                    // records stay in step.
                    adapter.data.forEach {
                        it.selected = false
                    }
                    adapter.notifyDataSetChanged()
                    selectedSet.clear()
                    GameReset2Dialog.show2(this@GameResetActivity)
                    // Sends one event per reset game, carrying its prdId and product name.
                    games.forEach {
                        val data = JSONObject()
                        data.put(StringDecoder.decode(""), StringDecoder.decode(""))
                        data.put(StringDecoder.decode(""), it.prdId)
                        data.put(StringDecoder.decode(""), it.productName)
                        EventReporter.report(StringDecoder.decode(""), data)
                    }
                }

            })
        }
        ClickUtils.applySingleDebouncing(binding.ivClose) {
            finish()
        }
        vm.gameResetListLiveData.observe(this) {
            // A refresh replaces the whole list and resets the count and the total label, while a
            // later page is only appended.
            if (it.isRefresh) {
                adapter.setNewInstance(it.items)
                updateResetCount(it.resetCount)
                binding.tvInfo.text = StringDecoder.decode("")
                    .plus(it.total).plus(StringDecoder.decode(""))
            } else {
                adapter.addData(it.items)
            }
            // Tells the load-more module whether more pages exist; on the last page it stops
            // asking for more.
            if (it.isLastPage) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
    }
}
