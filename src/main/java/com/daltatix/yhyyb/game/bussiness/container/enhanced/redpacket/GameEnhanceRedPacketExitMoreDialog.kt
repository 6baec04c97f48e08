/*
 * Shows a full-screen exit dialog for a game and picks one of three panels when it is created:
 * withdraw tips, a game-intention picker, or a grid of same-style games. The choice comes from a
 * stored flag, or from an async status fetch plus the ad controller's channel JSON. The companion
 * keeps one weak reference to the last shown popup, so any button's dismissDialog closes it and
 * showDialog replaces it. The type field records the active panel so the close icon knows whether
 * to report an event. Each panel inflates its own view from the root binding, wires debounced
 * clicks to ExitCallback, and reports events.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameExitMoreGameAdapter
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketExitGame1Binding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketExitGame2Binding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketExitGame3Binding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketExitGameBinding
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameIntentionItem
import com.talratra.guang.adsource.mediatomsource.GameIntentionProduct
import com.talratra.guang.adsource.mediatomsource.AdConfig3
import kotlinx.serialization.json.Json
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.ProductInfo2
import com.talratra.guang.adsource.mediatomsource.ProductList
import com.talratra.guang.adsource.mediatomsource.RewardConfig
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.WithdrawInfo
import com.talratra.guang.adsource.mediatomsource.loadImage
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The view is built in code, as showDialog does, so it has no (Context, AttributeSet) constructor
 * and lint's warning about that is silenced.
 */
@SuppressLint("ViewConstructor")
class GameEnhanceRedPacketExitMoreDialog(
    context: Context,
    private val gameRequest: GameConfig,
    private val curGameTaskReward: RewardConfig?,
    private val currentGameLevel: Int,
    private val callback: ExitCallback
) : FullScreenPopupView(context) {

    companion object {
        /**
         * Weak so the companion does not keep a dismissed popup, and through it the activity
         * context, alive; it holds at most one dialog at a time.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Builds and shows the popup with outside-touch and back-press dismissal turned off, so
         * the user can leave only through the dialog's own close icon or buttons.
         */
        fun showDialog(
            activity: Activity,
            gameRequest: GameConfig,
            curGameTaskReward: RewardConfig? = null,
            currentGameLevel: Int,
            callback: ExitCallback
        ) {
            // Closes any earlier dialog first, so only one exit dialog is tracked at a time.
            if (weakDialog != null) {
                dismissDialog()
            }

            val newDialog = XPopup
                .Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(
                    GameEnhanceRedPacketExitMoreDialog(
                        activity,
                        gameRequest,
                        curGameTaskReward,
                        currentGameLevel,
                        callback
                    )
                )
                .show()
            newDialog.show()

            // Stored after showing so later dismissDialog calls, including those from this
            // dialog's own buttons, can reach it.
            weakDialog = WeakReference(newDialog)
        }

        /**
         * Static, so it closes whichever popup was last stored, not necessarily the instance whose
         * button was tapped; clearing the reference makes repeated calls no-ops.
         */
        fun dismissDialog() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

    }

    /**
     * Set by each panel method before it inflates its view; keeps 3 if onCreate has not yet chosen
     * a panel, for example while the status fetch is still pending.
     */
    private var type: Int = 3 // 1 游戏提现页，2 游戏意向选择页，3 游戏推荐页

    /**
     * Lazy, so an adapter is only created when its panel is first used; this one renders each
     * recommended product with the given item layout.
     */
    private val gameRecommendAdapter: GameExitMoreGameAdapter by lazy { GameExitMoreGameAdapter(R.layout.wan_game_business_item_exit_more_game) }
    private val gameIntentionAdapter: GameIntentionListAdapter by lazy { GameIntentionListAdapter() }
    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_enhanced_redpacket_exit_game

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()

        // Hides the navigation bar on the host window when one is attached; a null window skips
        // it.
        hostWindow?.let { window -> BarUtils.setNavBarVisibility(window, false) }

        val b04Binding =
            WanGameBusinessDialogEnhancedRedpacketExitGameBinding.bind(contentView)

        // Dismisses without calling any ExitCallback method, unlike the exit buttons, and reports
        // an event only when the withdraw (1) or intention (2) panel is showing.
        b04Binding.ivClose.setOnClickListener {
            dismissDialog()

            if (type == 1 || type == 2) {
                val eventData = JSONObject()
                eventData.put(StringDecoder.decode(""), StringDecoder.decode(""))
                // The second value differs between the intention panel and the withdraw panel.
                eventData.put(StringDecoder.decode(""),
                    if (type == 2) StringDecoder.decode("")
                    else StringDecoder.decode(""))
                eventData.put(StringDecoder.decode(""), gameRequest.sourceId)
                eventData.put(StringDecoder.decode(""), gameRequest.sourceType)
                EventReporter.report(StringDecoder.decode(""), eventData)
            }

        }


        if (GameBusinessStore.getDefaultBoolean()) {
            gameRecommend(b04Binding)
        } else {
            // Asynchronous: onCreate returns before a panel is chosen, and no panel view is
            // inflated until onResult runs.
            GameAdApi.fetchKeyInfo(gameRequest.sourceId, object : GameAdApi.Callback2<WithdrawInfo> {
                override fun onResult(
                    isSuccess: Boolean,
                    info: WithdrawInfo?,
                    message: String?,
                    detail: String?,
                ) {
                    // A failed fetch or a null info falls through to the recommendation panel.
                    if(isSuccess && info != null) {
                        if(info.status == 1) { // status=1 游戏提现页
                            // Status 1 only shows withdraw tips when a task reward was passed in,
                            // because the tip text is derived from it; otherwise it recommends
                            // games.
                            if (curGameTaskReward != null) gameWithdrawTips(b04Binding) else gameRecommend(b04Binding)
                        }else if(info.status == 2) { // status=2 游戏意向页
                            // The channel string from the ad controller is parsed as AdConfig3
                            // JSON; a missing controller or any parse exception yields null, which
                            // leads to the recommendation panel.
                            val channel: String =
                                GameBusinessSdk.getAdController()?.getChannel() ?: ""
                            val gameIntent = try {
                                Json.decodeFromString(AdConfig3.serializer(), channel)
                            } catch (ex:Exception) {
                                null
                            }

                            if(gameIntent != null) {
                                gameIntention(b04Binding,gameIntent)
                            } else {
                                gameRecommend(b04Binding)
                            }
                        }else { // 其他状态 游戏推荐页
                            // Persists the flag so later dialogs skip the status fetch and go
                            // straight to recommendations.
                            GameBusinessStore.setDefaultBoolean(true)
                            gameRecommend(b04Binding)
                        }
                    } else {
                        gameRecommend(b04Binding)
                    }
                }
            })
        }

    }

    /**
     * 游戏意向页
     * @param binding 父级布局
     * @param intention 游戏意向数据
     */
    private fun gameIntention(
        binding: WanGameBusinessDialogEnhancedRedpacketExitGameBinding,
        intention: AdConfig3
    ) {
        // Marks the intention panel so the close icon reports the intention variant of its event.
        type = 2
        val binding2 =
            WanGameBusinessDialogEnhancedRedpacketExitGame2Binding.bind(binding.vGameIntention.inflate())

        // Three-column grid of selectable games.
        binding2.rvGameList.layoutManager = GridLayoutManager(context, 3)
        binding2.rvGameList.adapter = gameIntentionAdapter
        // The debounced confirm handler collects the selected products in adapter order; it
        // returns early with nothing selected, even though refreshConfirmBtn also disables the
        // button in that case.
        ClickUtils.applySingleDebouncing(binding2.tvConfirm) {
            val selectedGames = gameIntentionAdapter.data.filter { adapterItem: GameIntentionItem -> adapterItem.isSelected }
                    .map { item:GameIntentionItem -> item.product }
                    .toList()

            if (selectedGames.isEmpty()) return@applySingleDebouncing

            val idList = selectedGames.map { item:GameIntentionProduct -> item.getId() }
            // The result handler always ends with onExit and dismissal, so the player leaves
            // whether the submission succeeds or fails; only success resets the ad controller and
            // reports one event per selected game.
            GameAdApi.submitIntList(idList, object : GameAdApi.Callback2<Boolean> {
                override fun onResult(
                    isSuccess: Boolean,
                    isGotValue: Boolean,
                    message: String?,
                    detail: String?
                ) {
                    if (isSuccess) {
                        GameBusinessSdk.getAdController()?.reset()

                        selectedGames.forEach { adapterItem: GameIntentionProduct ->
                            val json = JSONObject()
                            json.put(StringDecoder.decode(""), adapterItem.name)
                            json.put(StringDecoder.decode(""), StringDecoder.decode(""))
                            json.put(StringDecoder.decode(""), gameRequest.sourceId)
                            json.put(StringDecoder.decode(""), gameRequest.sourceType)
                            EventReporter.report(StringDecoder.decode(""), json)
                        }

                    } else {
                        // On failure, the detail message is appended to a decoded prefix and
                        // written to the store's log.
                        KeyValueStore.store.log(StringDecoder.decode("") + detail)
                    }
                    callback.onExit()
                    dismissDialog()
                }

            })

            // Reported right after the request is sent, before its result arrives and regardless
            // of its outcome.
            val eventData = JSONObject()
            eventData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            eventData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            eventData.put(StringDecoder.decode(""), gameRequest.sourceId)
            eventData.put(StringDecoder.decode(""), gameRequest.sourceType)
            EventReporter.report(StringDecoder.decode(""), eventData)
        }

        // Each tap flips that item's selection, redraws the whole list and re-evaluates the
        // confirm button; getOrNull ignores a position no longer in the data.
        gameIntentionAdapter.setOnItemClickListener { _, _, position: Int ->
            val item = gameIntentionAdapter.data.getOrNull(position) ?: return@setOnItemClickListener
            item.isSelected = !item.isSelected
            gameIntentionAdapter.notifyDataSetChanged()
            refreshConfirmBtn(binding2) // 刷新提交按钮
        }

        // Wraps each product from the intention config in a fresh GameIntentionItem, replacing any
        // earlier adapter data.
        gameIntentionAdapter.setNewInstance(ArrayList<GameIntentionItem>().apply {
            addAll(intention.getItems().map { GameIntentionItem(it) })
        })
        // Sets the initial button state from whatever selection the new items start with.
        refreshConfirmBtn(binding2) // 刷新提交按钮

        val data = JSONObject()
        data.put(StringDecoder.decode(""), StringDecoder.decode(""))
        // The level is added only when it is zero or more, so a caller passing -1 leaves the key
        // out of the event.
        if (currentGameLevel >= 0) {
            data.put(StringDecoder.decode(""), currentGameLevel)
        }
        data.put(StringDecoder.decode(""), StringDecoder.decode(""))
        data.put(StringDecoder.decode(""), gameRequest.sourceId)
        data.put(StringDecoder.decode(""), gameRequest.sourceType)
        EventReporter.report(StringDecoder.decode(""), data)
    }

    /**
     * 游戏推荐页
     * @param rootBinding 父级布局
     */
    @SuppressLint("SetTextI18n")
    private fun gameRecommend(rootBinding: WanGameBusinessDialogEnhancedRedpacketExitGameBinding) {
        // Marks the recommendation panel; the close icon reports nothing for it.
        type = 3
        val binding1 =
            WanGameBusinessDialogEnhancedRedpacketExitGame1Binding.bind(rootBinding.vGameRecommend.inflate())

        // Two-column grid; it stays empty until requestSameStyleGame returns products.
        binding1.rvGameList.layoutManager = GridLayoutManager(context, 2)
        binding1.rvGameList.adapter = gameRecommendAdapter
        // 游戏图标
        binding1.ivGameIcon.loadImage(gameRequest.config?.subtitle ?: "")

        // 游戏名称
        binding1.tvGameName.text = gameRequest.sourceType

        // 游戏推荐提示信息
        if (getRecommendTips(binding1.tvTitle, curGameTaskReward)) {
            // When getRecommendTips wrote a tip, the title shows and the score widgets are hidden
            // with INVISIBLE, which keeps their layout space; otherwise the rating is shown, built
            // from config delay and tag.
            binding1.tvTitle.visibility = View.VISIBLE
            binding1.tvGameScore.visibility = View.INVISIBLE
            binding1.gameScoreRatingBar.visibility = View.INVISIBLE
        } else {
            binding1.tvTitle.visibility = View.INVISIBLE
            binding1.tvGameScore.visibility = View.VISIBLE
            binding1.gameScoreRatingBar.visibility = View.VISIBLE

            // 游戏评分
            binding1.gameScoreRatingBar.setScore(
                gameRequest.config?.delay ?: 0.0,
                gameRequest.config?.tag ?: ""
            )
        }

        // Calls onExit before dismissing, then reports the exit event; the shortcut button below
        // follows the same steps with its own event values.
        ClickUtils.applySingleDebouncing(binding1.tvExit) {
            callback.onExit()
            dismissDialog()

            val eventData = JSONObject()
            eventData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            eventData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            eventData.put(StringDecoder.decode(""), gameRequest.sourceId)
            eventData.put(StringDecoder.decode(""), gameRequest.sourceType)
            EventReporter.report(StringDecoder.decode(""), eventData)
        }

        ClickUtils.applySingleDebouncing(binding1.tvShortcut) {
            callback.onExit()
            dismissDialog()

            val eventData = JSONObject()
            eventData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            eventData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            eventData.put(StringDecoder.decode(""), gameRequest.sourceId)
            eventData.put(StringDecoder.decode(""), gameRequest.sourceType)
            EventReporter.report(StringDecoder.decode(""), eventData)
        }

        // Uses an 800 ms per-view debounce, skips positions that are not a ProductInfo2, and hands
        // the product to onGameClick instead of onExit.
        gameRecommendAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }

            val item = adapter.data.getOrNull(position) as? ProductInfo2 ?: return@setOnItemClickListener

            callback.onGameClick(item)
            dismissDialog()

            val eventData = JSONObject()
            eventData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            eventData.put(StringDecoder.decode(""), item.productName)
            eventData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            eventData.put(StringDecoder.decode(""), gameRequest.sourceId)
            eventData.put(StringDecoder.decode(""), gameRequest.sourceType)
            EventReporter.report(StringDecoder.decode(""), eventData)
        }

        // Fills the grid asynchronously; the view event below is reported before the products
        // arrive.
        requestSameStyleGame() // 同类型游戏

        val data = JSONObject()
        data.put(StringDecoder.decode(""), StringDecoder.decode(""))
        if (currentGameLevel >= 0) {
            data.put(StringDecoder.decode(""), currentGameLevel)
        }
        data.put(StringDecoder.decode(""), gameRequest.sourceId)
        data.put(StringDecoder.decode(""), gameRequest.sourceType)
        EventReporter.report(StringDecoder.decode(""), data)
    }

    /**
     * 游戏提现页
     * @param rootBinding 父级布局
     */
    private fun gameWithdrawTips(rootBinding: WanGameBusinessDialogEnhancedRedpacketExitGameBinding) {
        // Marks the withdraw panel so the close icon reports the withdraw variant of its event.
        type = 1

        val binding3 =
            WanGameBusinessDialogEnhancedRedpacketExitGame3Binding.bind(rootBinding.vGameWithdrawTips.inflate())

        ClickUtils.applySingleDebouncing(binding3.tvExit) {
            callback.onExit()
            dismissDialog()

            val eventData = JSONObject()
            eventData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            eventData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            eventData.put(StringDecoder.decode(""), gameRequest.sourceId)
            eventData.put(StringDecoder.decode(""), gameRequest.sourceType)
            EventReporter.report(StringDecoder.decode(""), eventData)
        }

        // Cancel only dismisses and reports; no callback runs, so the player stays in the game.
        ClickUtils.applySingleDebouncing(binding3.tvCancel) {
            dismissDialog()

            val eventData = JSONObject()
            eventData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            eventData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            eventData.put(StringDecoder.decode(""), gameRequest.sourceId)
            eventData.put(StringDecoder.decode(""), gameRequest.sourceType)
            EventReporter.report(StringDecoder.decode(""), eventData)
        }

        // Reward tip text plus a fixed decoded suffix; a null reward contributes nothing before
        // the suffix.
        binding3.tvTips.text = (curGameTaskReward?.let { getWithdrawTips(it) } ?: "") + StringDecoder.decode("")

        val data = JSONObject()
        data.put(StringDecoder.decode(""), StringDecoder.decode(""))
        if (currentGameLevel >= 0) {
            data.put(StringDecoder.decode(""), currentGameLevel)
        }
        data.put(StringDecoder.decode(""), StringDecoder.decode(""))
        data.put(StringDecoder.decode(""), gameRequest.sourceId)
        data.put(StringDecoder.decode(""), gameRequest.sourceType)
        EventReporter.report(StringDecoder.decode(""), data)
    }

    /**
     * 游戏退出提示
     */
    @SuppressLint("SetTextI18n")
    private fun getRecommendTips(view: TextView, reward: RewardConfig?): Boolean {
        // Returns true only when it wrote text into view: current 1 writes a three-part spanned
        // message and current 2 writes the task name plus a suffix; a null reward, a null
        // checkpoint or any other current value returns false and leaves the view untouched.
        if (reward == null) return false
        val c = reward.checkpoint ?: return false
        when (reward.current) {
            1 -> {
                val extraCoins = reward.extraCoins
                val dailyCoins = reward.dailyCoins
                val checkpoint = c.checkpoint
                val dayNumber = reward.dayNumber

                // Branch order matters: with checkpoint 10, dailyCoins 9 takes the first branch
                // even if extraCoins is also 9; dailyCoins 4, extraCoins 4 and dayNumber 3 shows 7
                // (10-3); dailyCoins 2, extraCoins 5 and dayNumber 3 shows 5 (10-2-3).
                if (dailyCoins == checkpoint - 1) {
                    SpanUtils.with(view)
                        .append(StringDecoder.decode(""))
                        .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                        .append(StringDecoder.decode(""))
                        .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                        .append(StringDecoder.decode(""))
                        .create()
                } else if (dailyCoins == extraCoins) {
                    // Here the middle span is the checkpoint minus the day number, written in its
                    // own color between two decoded text parts.
                    SpanUtils.with(view)
                        .append(StringDecoder.decode(""))
                        .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                        .append((checkpoint - dayNumber).toString())
                        .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                        .append(StringDecoder.decode(""))
                        .create()
                } else {
                    // Here the middle span also subtracts dailyCoins, so the shown count drops as
                    // dailyCoins rises.
                    SpanUtils.with(view)
                        .append(StringDecoder.decode(""))
                        .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                        .append((checkpoint - dailyCoins - dayNumber).toString())
                        .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                        .append(StringDecoder.decode(""))
                        .create()
                }
                return true
            }

            2 -> {
                // The task name is shown without span colors; control then reaches the final
                // return true.
                view.text = c.taskName + StringDecoder.decode("")
            }

            else -> return false
        }

        return true
    }

    /**
     * 游戏提现提示信息
     */
    @SuppressLint("SetTextI18n")
    private fun getWithdrawTips(reward: RewardConfig): String {
        // Uses the same branches and formulas as getRecommendTips but returns plain text; a null
        // checkpoint, or a current value other than 1 or 2, gives an empty result.
        val c = reward.checkpoint ?: return ""
        var result = ""
        when (reward.current) {
            1 -> {
                val extraCoins = reward.extraCoins
                val dailyCoins = reward.dailyCoins
                val checkpoint = c.checkpoint
                val dayNumber = reward.dayNumber

                // Same order as the spanned version: the checkpoint-1 test wins over the
                // extraCoins test.
                result = if (dailyCoins == checkpoint - 1) {
                    StringDecoder.decode("")
                } else if (dailyCoins == extraCoins) {
                    // Example: checkpoint 10 and dayNumber 3 insert 7 after the decoded prefix.
                    StringDecoder.decode("") + (checkpoint - dayNumber).toString() + ""
                } else {
                    StringDecoder.decode("") + (checkpoint - dailyCoins - dayNumber).toString() + ""
                }
            }

            2 -> {
                // For current 2 the result is only the task name; gameWithdrawTips appends its own
                // suffix afterwards.
                result = c.taskName
            }
        }

        return result
    }
    
    /**
     * 根据游戏意向页选择的数据刷新提交按钮
     */
    private fun refreshConfirmBtn(binding2:WanGameBusinessDialogEnhancedRedpacketExitGame2Binding) {
        // Any single selected item enables the button; the text color is switched along with the
        // enabled state.
        val hasMark = gameIntentionAdapter.data.firstOrNull { it.isSelected }
        if(hasMark != null) {
            binding2.tvConfirm.isEnabled = true
            binding2.tvConfirm.setTextColor(Color.parseColor(StringDecoder.decode("")))
        } else {
            binding2.tvConfirm.isEnabled = false
            binding2.tvConfirm.setTextColor(Color.parseColor(StringDecoder.decode("")))
        }
    }

    /**
     * 获取同类型游戏
     */
    private fun requestSameStyleGame() {
        // 获取同款游戏
        GameAdApi.fetchProductList(gameRequest.sourceId, object : GameAdApi.Callback2<ProductList> {
            override fun onResult(isSuccess: Boolean,productList: ProductList, message:String?, detail:String?) {
                // The list can arrive after the user has closed the dialog; in that case the
                // result is ignored and nothing is updated or reported.
                if (isDismiss) {
                    return
                }
                // Replaces the adapter data with a fresh list holding every returned product.
                gameRecommendAdapter.setNewInstance(ArrayList<ProductInfo2>().apply {
                    val products = productList.productList
                    addAll(products)
                })

                // Reports one exposure event per product, including its name and icon id and name.
                productList.productList.forEach { product ->
                    val data = JSONObject()
                    data.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    data.put(StringDecoder.decode(""), product.productName)
                    data.put(StringDecoder.decode(""), gameRequest.sourceId)
                    data.put(StringDecoder.decode(""), gameRequest.sourceType)
                    data.put(StringDecoder.decode(""), product.iconPictureId)
                    data.put(StringDecoder.decode(""), product.iconPictureName)
                    EventReporter.report(StringDecoder.decode(""), data)
                }
            }
        })
    }

    /**
     * Implemented by the caller: onExit runs on the exit, shortcut and withdraw-exit buttons and
     * after an intention submission, onGameClick when a recommended game is tapped; the close icon
     * and cancel call neither.
     */
    interface ExitCallback {
        fun onExit()

        fun onGameClick(product: ProductInfo2)
    }
}
