/*
 * Shows a multi-type sidebar list in which each ListItem's item type, 1 to 6, picks a layout
 * registered in init and a branch of convert that binds one model: a quota card with rolling cash
 * and red-bag counters, a horizontal props strip, a four-column game grid, a daily-cash panel, and
 * two kinds of sign-in row. The nested BaseQuickAdapter classes draw the inner lists, and each
 * bind creates a new one and gives it a copied ArrayList. Taps go to the RedPacketSidebarCallback
 * passed to the constructor, and most of them are debounced first. convertCash changes the quota
 * item in place and keeps its old values, so the next type-1 bind animates from the old numbers to
 * the new ones.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemDailyCashRespNewBinding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemEnhancedRedpacketSidebarPropsBinding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemSignInRewardBinding
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.GetCashEveryDayPanel
import com.blankj.utilcode.util.ConvertUtils
import com.talratra.guang.adsource.mediatomsource.CacheEntry
import com.talratra.guang.adsource.mediatomsource.GetCashItem
import com.talratra.guang.adsource.mediatomsource.ListItem
import com.talratra.guang.adsource.mediatomsource.MoneyFormatter
import com.talratra.guang.adsource.mediatomsource.ProductInfo2
import com.talratra.guang.adsource.mediatomsource.PropsItem
import com.talratra.guang.adsource.mediatomsource.QuotaItem
import com.talratra.guang.adsource.mediatomsource.RecommendItem
import com.talratra.guang.adsource.mediatomsource.SignInListItem
import com.talratra.guang.adsource.mediatomsource.SignInResponse
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

/**
 * 增强红包侧边栏适配器
 */
class GameEnhancedRedPacketSidebarAdapter(
    private val callback: RedPacketSidebarCallback
) : BaseMultiItemQuickAdapter<ListItem, BaseViewHolder>() {

    /**
     * The itemType of each ListItem must equal one of these keys, because
     * BaseMultiItemQuickAdapter picks the layout from it, and convert switches on the same numbers
     * through holder.itemViewType.
     */
    init {
        addItemType(
            1,
            R.layout.wan_game_business_enhanced_redpacket_siderbar_item_1
        )
        addItemType(
            2,
            R.layout.wan_game_business_enhanced_redpacket_siderbar_item_2
        )
        addItemType(
            3,
            R.layout.wan_game_business_enhanced_redpacket_siderbar_item_3
        )
        addItemType(
            4,
            R.layout.wan_game_business_enhanced_redpacket_siderbar_item_daily_cash
        )
        addItemType(
            5,
            R.layout.wan_game_business_enhanced_redpacket_siderbar_item_sign_in_reward
        )
        addItemType(
            6,
            R.layout.wan_game_business_enhanced_redpacket_siderbar_item_daily_cash_resp_new
        )
    }

    /**
     * 兑换钱后更新 cash（累加）和 redBag（减少）
     */
    fun convertCash(convertCash: Double, convertRedBag: Int) {
        // Only the first QuotaItem in the list is updated; if the list has none, the call does
        // nothing and nothing is redrawn.
        val index = data.indexOfFirst { it is QuotaItem }
        if (index >= 0) {
            val item = data[index] as? QuotaItem ?: return
            // The old values are copied before the change so that the type-1 bind can animate from
            // them. For example, cash 1.5 and convertCash 0.5 give previousCash 1.5 and cash 2.0,
            // and redBag 100 minus 30 gives previousRedBag 100 and redBag 70.
            item.previousCash = item.cash
            item.previousRedBag = item.redBag
            item.cash += convertCash
            // The subtraction has no lower limit, so a deduction larger than the current redBag
            // leaves a negative count.
            item.redBag -= convertRedBag
            // The same object goes back into its slot, and notifyItemChanged rebinds only that
            // position, which runs the type-1 branch of convert again and starts both counter
            // animations.
            data[index] = item
            notifyItemChanged(index)
        }
    }

    /**
     * Each branch casts the item to the model its type expects and returns early on a mismatch,
     * which leaves the holder with whatever an earlier bind drew. getViewOrNull lets a layout
     * leave out any of these views without a crash.
     */
    override fun convert(holder: BaseViewHolder, item: ListItem) {
        when (holder.itemViewType) {
            1 -> {
                // Type 1 fills the quota card with avatar, nickname, cash and red-bag counters,
                // and the redeem, withdraw and exchange buttons.
                val redPacketItem = item as? QuotaItem ?: return

                // 加载头像
                holder.getViewOrNull<ImageView>(R.id.ivIcon)?.let { iv ->
                    Glide.with(context)
                        .load(redPacketItem.headPortrait)
                        .circleCrop()
                        .into(iv)
                }

                // 用户名
                holder.getViewOrNull<TextView>(R.id.tvUserName)?.text = redPacketItem.nickname

                // ivRedeem 点击
                holder.getViewOrNull<TextView>(R.id.ivRedeem)?.let { btn ->
                    ClickUtils.applySingleDebouncing(btn) {
                        // ClickUtils.applySingleDebouncing drops repeat taps that come within its
                        // debounce window, so one quick double tap starts a single redeem.
                        callback.onRedeemClick()
                    }
                }

                // 加载现金图标
                holder.getViewOrNull<ImageView>(R.id.ivCash)?.let {
                    Glide.with(context)
                        .load(StringDecoder.decode(""))
                        .into(it)
                }
                // tvCash 滚动动画：从 previousCash（与 cash 相同时从 0）滚到 cash
                holder.getViewOrNull<TextView>(R.id.tvCash)?.let { tv ->
                    val target = redPacketItem.cash
                    // The counter starts at previousCash only when it differs from cash, and
                    // starts at 0 otherwise. Cash 2.0 with previousCash 2.0 counts from 0 to 2.0,
                    // and after convertCash it counts from 1.5 to 2.0. Nothing resets
                    // previousCash, so a later rebind in that state plays 1.5 to 2.0 again.
                    val start = if (redPacketItem.cash != redPacketItem.previousCash) redPacketItem.previousCash.toFloat() else 0f
                    // The Double values become Float because ofFloat takes floats, so
                    // MoneyFormatter receives the float form of each frame's value.
                    val anim = ValueAnimator.ofFloat(start, target.toFloat()).apply {
                        duration = 400
                        interpolator = AccelerateInterpolator()
                        // animatedValue falls back to 0f if it is not a Float, so the text always
                        // gets a formatted number.
                        addUpdateListener { tv.text = MoneyFormatter.format((it.animatedValue as? Float) ?: 0f) }
                    }
                    // The animator is held only in this local variable and nothing here cancels
                    // it. It runs its 400 ms with acceleration toward the end and writes to this
                    // TextView on every frame.
                    anim.start()
                }

                holder.getViewOrNull<ImageView>(R.id.ivRedBag)?.let {
                    Glide.with(context)
                        .load(StringDecoder.decode(""))
                        .into(it)
                }
                // tvRedBag 滚动动画：从 previousRedBag（与 redBag 相同时从 0）滚到 redBag
                holder.getViewOrNull<TextView>(R.id.tvRedBag)?.let { tv ->
                    val target = redPacketItem.redBag
                    // This works like the cash counter but with integers: redBag 70 with
                    // previousRedBag 100 counts down from 100 to 70, and equal values count up
                    // from 0.
                    val start = if (redPacketItem.redBag != redPacketItem.previousRedBag) redPacketItem.previousRedBag else 0
                    val anim = ValueAnimator.ofInt(start, target).apply {
                        duration = 400
                        interpolator = AccelerateInterpolator()
                        // The Int cast falls back to 0, so an unexpected value type shows "0" and
                        // does not throw.
                        addUpdateListener { tv.text = (it.animatedValue as? Int ?: 0).toString() }
                    }
                    anim.start()
                }

                // 提现按钮
                holder.getViewOrNull<TextView>(R.id.tvWithdraw)?.let { btn ->
                    ClickUtils.applySingleDebouncing(btn) { callback.onWithdrawClick() }
                }
                // 兑换按钮
                holder.getViewOrNull<TextView>(R.id.tvExchange)?.let { btn ->
                    ClickUtils.applySingleDebouncing(btn) { callback.onExchangeClick() }
                }
            }

            2 -> {
                // Type 2 lists the item's props in a horizontal row.
                val propsItem = item as? PropsItem ?: return

                // The title puts the number of props between two StringDecoder strings, so three
                // props put 3 between them.
                holder.getViewOrNull<TextView>(R.id.tvTitle)?.text =
                    "${StringDecoder.decode("")}${propsItem.props.size}${StringDecoder.decode("")}"

                holder.getViewOrNull<RecyclerView>(R.id.rvProps)?.let { rv ->
                    rv.layoutManager =
                        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // A new adapter on each bind means the click listener and data below always
                    // belong to this bind's PropsItem.
                    val adapter = GamePropsAdapter()
                    rv.adapter = adapter
                    // getOrNull guards against a position that no longer exists in the adapter's
                    // data. This listener forwards the prop with no debounce check.
                    adapter.setOnItemClickListener { _, _, position ->
                        val prop = adapter.data.getOrNull(position) ?: return@setOnItemClickListener
                        callback.onPropsItemClick(prop)
                    }
                    // Copying into a new ArrayList gives setNewInstance its own mutable list, so
                    // the adapter never holds the model's list.
                    val list = ArrayList<CacheEntry>()
                    list.addAll(propsItem.props)
                    adapter.setNewInstance(list)
                }
            }

            3 -> {
                val gameList = item as? RecommendItem ?: return

                holder.getViewOrNull<RecyclerView>(R.id.rvGameList)?.let { rv ->
                    rv.layoutManager = GridLayoutManager(context, 4)
                    val adapter = GameRecommendAdapter()
                    rv.adapter = adapter
                    val list = ArrayList<ProductInfo2>()
                    list.addAll(gameList.gameList.items)
                    adapter.setNewInstance(list)
                    // DebouncingUtils.isValid returns false for a second tap on the same view
                    // within 800 ms, and such a tap is ignored.
                    adapter.setOnItemClickListener { _, view, position ->
                        if (!DebouncingUtils.isValid(view, 800)) {
                            return@setOnItemClickListener
                        }
                        // The bounds check skips taps whose position is outside the current data;
                        // otherwise the ProductInfo2 at that position goes to onGameItemClick.
                        if (position in 0 until adapter.data.size) {
                            val url = adapter.data[position]
                            callback.onGameItemClick(url)
                        }
                    }
                }
            }

            4 -> {
                // Type 4 binds a GetCashItem to the daily-cash card, its two background images and
                // its action button.
                val dailyCashItem = item as? GetCashItem ?: return

                // 背景图片

                holder.getViewOrNull<ImageView>(R.id.ivBg)?.let {
                    Glide.with(context)
                        .load(StringDecoder.decode(""))
                        .into(it)
                }
                holder.getViewOrNull<ImageView>(R.id.ivPanelBg)?.let {
                    Glide.with(context)
                        .load(StringDecoder.decode(""))
                        .into(it)
                }

                holder.getViewOrNull<TextView>(R.id.tvGo)?.let {
                    // Status values above 1 take the first button style and all others, including
                    // 0 and negatives, take the second. For example, status 2 gives the first
                    // style and status 1 the second.
                    if (dailyCashItem.status > 1) {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_91ffffff_ffdb2f_c39)
                        it.text = StringDecoder.decode("")
                        it.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    } else {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_ffdb2f_c39)
                        it.text = StringDecoder.decode("")
                        it.setTextColor(Color.parseColor(StringDecoder.decode("")))

                    }
                }

                // The whole GetCashItem goes to the custom panel, which draws its own contents.
                holder.getViewOrNull<GetCashEveryDayPanel>(R.id.getCashEveryDayPanel)
                    ?.let { panel ->
                        panel.bindData(dailyCashItem)
                    }

                // 整个 item 点击
                holder.getViewOrNull<View>(R.id.rootView)?.let { root ->
                    ClickUtils.applySingleDebouncing(root) { callback.onDailyCashClick() }
                }
            }

            5 -> {
                // Type 5 binds a SignInListItem as a button plus a horizontal strip of day cells.
                val signInItem = item as? SignInListItem ?: return

                holder.getViewOrNull<TextView>(R.id.tvGo)?.let {
                    // The same rule as type 4 applies: status above 1 picks the first background,
                    // text and color, and anything else picks the second.
                    if (signInItem.status > 1) {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_fff1de_c39)
                        it.text = StringDecoder.decode("")
                        it.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    } else {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_ffe3b3_c39)
                        it.text = StringDecoder.decode("")
                        it.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    }
                }

                // The day cells use SignInRewardAdapter on a new copy of signInItem.days each
                // bind.
                holder.getViewOrNull<RecyclerView>(R.id.rvDaySign)?.let { rv ->
                    rv.layoutManager =
                        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    val adapter = SignInRewardAdapter()
                    rv.adapter = adapter
                    val list = ArrayList<SignInListItem.SignInDay>()
                    list.addAll(signInItem.days)
                    adapter.setNewInstance(list)
                    // A tap on any day cell calls onSignInClick whatever its position, the same as
                    // a tap on the row itself.
                    adapter.setOnItemClickListener { _, view, _ ->
                        if (!DebouncingUtils.isValid(view, 800)) {
                            return@setOnItemClickListener
                        }
                        callback.onSignInClick()
                    }
                }

                // 整个 item 点击
                holder.getViewOrNull<View>(R.id.rootView)?.let { root ->
                    ClickUtils.applySingleDebouncing(root) { callback.onSignInClick() }
                }
            }

            6 -> {
                // Type 6 binds a SignInResponse as a button plus a horizontal strip of reward
                // cells.
                val dailyCashRespNewItem = item as? SignInResponse ?: return

                holder.getViewOrNull<TextView>(R.id.tvGo)?.let {
                    // Here a todaySignInStatus above 1 picks the first style. Unlike types 4 and
                    // 5, no text color is set, so the button keeps the color its layout gives it.
                    if (dailyCashRespNewItem.todaySignInStatus > 1) {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_b3ffe3a7_c39)
                        it.text = StringDecoder.decode("")
                    } else {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_feeabf_fecd73_c39)
                        it.text = StringDecoder.decode("")
                    }
                }

                holder.getViewOrNull<RecyclerView>(R.id.rvDaySign)?.let { rv ->
                    rv.layoutManager =
                        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    val adapter = DailyCashRespNewAdapter()
                    rv.adapter = adapter
                    val list = ArrayList<SignInResponse.RewardItem>()
                    list.addAll(dailyCashRespNewItem.respList)
                    adapter.setNewInstance(list)
                    // Taps on any reward cell are debounced for 800 ms per view and then call
                    // onDailyCashItemClick, which receives no position or item.
                    adapter.setOnItemClickListener { _, view, _ ->
                        if (!DebouncingUtils.isValid(view, 800)) {
                            return@setOnItemClickListener
                        }
                        // The callback takes no arguments, so the host cannot tell from this call
                        // which cell was tapped.
                        callback.onDailyCashItemClick()
                    }
                }
            }
        }
    }

    /**
     * 内置道具子适配器（wan_game_business_item_enhanced_redpacket_sidebar_props.xml）
     * 包含 ivProps / tvPropsTag / tvNum
     */
    class GamePropsAdapter : BaseQuickAdapter<CacheEntry, BaseViewHolder>(
        R.layout.wan_game_business_item_enhanced_redpacket_sidebar_props
    ) {
        /**
         * bind() wraps the holder's existing itemView and inflates nothing; it does look up the
         * views again on every bind.
         */
        override fun convert(holder: BaseViewHolder, prop: CacheEntry) {
            val binding =
                WanGameBusinessItemEnhancedRedpacketSidebarPropsBinding.bind(holder.itemView)
            with(binding) {
                // 图标
                Glide.with(context).load(prop.adSource).into(ivProps)

                // 道具标签
                if (prop.ttlSeconds <= 0L) {
                    // The ttl test comes first, so a prop with ttlSeconds of 0 or less hides its
                    // tag even when adData is present.
                    tvPropsTag.visibility = View.GONE
                } else if (prop.adData != null) {
                    tvPropsTag.visibility = View.VISIBLE
                    // With a positive ttl and adData present, the tag shows adData.name followed
                    // by a StringDecoder suffix, and the remaining time is not shown.
                    tvPropsTag.text = "${prop.adData.name}${StringDecoder.decode("")}"
                } else {
                    tvPropsTag.visibility = View.VISIBLE
                    // ttlSeconds is multiplied by 1000 because millis2FitTimeSpan takes
                    // milliseconds; for example, 90 seconds becomes 90,000 ms, formatted with
                    // precision 2.
                    tvPropsTag.text = "${StringDecoder.decode("")}${ConvertUtils.millis2FitTimeSpan(prop.ttlSeconds * 1000, 2)}"
                }

                // 数量
                if (prop.adData != null) {
                    // The count is shown only for props with adData, as a StringDecoder prefix
                    // followed by adData.number.
                    tvNum.visibility = View.VISIBLE
                    tvNum.text = "${StringDecoder.decode("")}${prop.adData.number}"
                } else {
                    // INVISIBLE rather than GONE keeps the count's space in the layout, so cells
                    // with and without a count line up.
                    tvNum.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * 内置游戏子适配器（wan_game_business_item_enhanced_redpacket_sidebar_game.xml）
     * 包含 item_game_img / ivGameIcon / tvGameName
     */
    class GameRecommendAdapter : BaseQuickAdapter<ProductInfo2, BaseViewHolder>(
        R.layout.wan_game_business_item_enhanced_redpacket_sidebar_game
    ) {
        override fun convert(holder: BaseViewHolder, product: ProductInfo2) {
            // The second argument passed to loadImage is a color resource, used alongside the
            // level picture URL.
            holder.getViewOrNull<ImageView>(R.id.item_game_img)?.let {
                it.loadImage(
                    product.gameLevelPictureUrl, R.color.action_bar_title_color
                )

            }
            holder.getViewOrNull<ImageView>(R.id.ivGameIcon)?.let {
                // dynamicIconUrlOrDefault is used as it stands, with no null check here.
                it.loadImage(product.dynamicIconUrlOrDefault)
            }

            // A missing tvGameName view is skipped through the safe call, and the name is not set.
            holder.getViewOrNull<TextView>(R.id.tvGameName)?.text = product.productName
        }
    }

    /**
     * 内置签到子适配器（wan_game_business_item_sign_in_reward.xml）
     * 包含 tvDayDesc / ivStatus2 / ivStatus3 / tvAmountDesc / tvStatus1
     */
    class SignInRewardAdapter : BaseQuickAdapter<SignInListItem.SignInDay, BaseViewHolder>(
        R.layout.wan_game_business_item_sign_in_reward
    ) {
        /**
         * The branches are tested in order and the first match wins. A cell with status 2 takes
         * the first style even when it is today or a milestone, and the milestone style applies
         * only when neither earlier case matched. Every branch sets the background, the day text
         * color and the visibility of all four status views, so a recycled cell keeps nothing from
         * its earlier day.
         */
        override fun convert(holder: BaseViewHolder, date: SignInListItem.SignInDay) {
            val binding = WanGameBusinessItemSignInRewardBinding.bind(holder.itemView)
            with(binding) {
                // 天标记
                tvDayDesc.setText(date.dayLabel)

                when {
                    // 状态 2
                    date.status == 2 -> {
                        // The style for status 2 shows the reward text and the ivStatus2 image,
                        // and hides ivStatus3 and tvStatus1.
                        root.setBackgroundResource(R.drawable.wan_game_business_bg_fff6eb_c4_ffdeb8_s1)
                        tvDayDesc.setTextColor(Color.parseColor(StringDecoder.decode("")))

                        ivStatus3.visibility = View.INVISIBLE

                        tvAmountDesc.visibility = View.VISIBLE
                        tvAmountDesc.setTextColor(Color.parseColor(StringDecoder.decode("")))
                        tvAmountDesc.setText(date.rewardText)

                        ivStatus2.visibility = View.VISIBLE
                        ivStatus2.setImageResource(R.mipmap.wan_game_business_img_sign_in_reward_2)

                        tvStatus1.visibility = View.INVISIBLE
                    }
                    // 今天且状态 1
                    date.isToday == 1 && date.status == 1 -> {
                        // Today with status 1 gets a white day label on its own background, shows
                        // the reward text and tvStatus1, and hides both images.
                        root.setBackgroundResource(R.drawable.wan_game_business_bg_fd434e_c4)
                        tvDayDesc.setTextColor(Color.WHITE)

                        ivStatus3.visibility = View.INVISIBLE

                        tvAmountDesc.visibility = View.VISIBLE
                        tvAmountDesc.setTextColor(Color.parseColor(StringDecoder.decode("")))
                        tvAmountDesc.setText(date.rewardText)

                        ivStatus2.visibility = View.INVISIBLE

                        tvStatus1.visibility = View.VISIBLE
                        tvStatus1.setTextColor(Color.parseColor(StringDecoder.decode("")))
                        tvStatus1.setText(StringDecoder.decode(""))
                    }
                    // 里程奖励
                    date.isMilestone == 1 -> {
                        // A milestone day shows the ivStatus3 image in place of the reward text
                        // and leaves tvAmountDesc's old text hidden rather than cleared.
                        root.setBackgroundResource(R.drawable.wan_game_business_bg_d4a46f_c4)
                        tvDayDesc.setTextColor(Color.WHITE)

                        ivStatus3.visibility = View.VISIBLE
                        ivStatus3.setImageResource(R.mipmap.wan_game_business_img_sign_in_reward_1)

                        tvAmountDesc.visibility = View.INVISIBLE

                        ivStatus2.visibility = View.INVISIBLE

                        tvStatus1.visibility = View.VISIBLE
                        tvStatus1.setTextColor(Color.parseColor(StringDecoder.decode("")))
                        tvStatus1.setText(StringDecoder.decode(""))
                    }
                    // 其他天
                    else -> {
                        // All other days show the reward text and tvStatus1 on the default
                        // background.
                        root.setBackgroundResource(R.drawable.wan_game_business_bg_ffe3e1_c4_ffb0b0_s1)
                        tvDayDesc.setTextColor(Color.parseColor(StringDecoder.decode("")))

                        ivStatus3.visibility = View.INVISIBLE

                        tvAmountDesc.visibility = View.VISIBLE
                        tvAmountDesc.setTextColor(Color.parseColor(StringDecoder.decode("")))
                        tvAmountDesc.setText(date.rewardText)

                        ivStatus2.visibility = View.INVISIBLE

                        tvStatus1.visibility = View.VISIBLE
                        tvStatus1.setTextColor(Color.parseColor(StringDecoder.decode("")))
                        tvStatus1.setText(StringDecoder.decode(""))
                    }
                }
            }
        }
    }

    /**
     * 签到列表子适配器（wan_game_business_item_daily_cash_resp_new.xml），
     * 按 reward.status 与 isSigned 切换样式
     */
    class DailyCashRespNewAdapter :
        BaseQuickAdapter<SignInResponse.RewardItem, BaseViewHolder>(
            R.layout.wan_game_business_item_daily_cash_resp_new
        ) {
        /**
         * The order of the checks matters: reward.status 2 wins even for a signed item, signed
         * with status 1 comes next, then status 4, then everything else. Only the status-2 branch
         * dims the cell to 0.5 alpha, so every other branch sets alpha back to 1 and clears the
         * text of the views it hides, so a recycled cell does not stay dimmed or show old text.
         */
        override fun convert(holder: BaseViewHolder, item: SignInResponse.RewardItem) {
            val binding = WanGameBusinessItemDailyCashRespNewBinding.bind(holder.itemView)
            with(binding) {
                when {
                    // reward.status == 2
                    item.reward.status == 2 -> {
                        // Status 2 is the only case that shows both the day title and the reward
                        // amount, with tvSignRewardAmount hidden and cleared.
                        root.alpha = 0.5f
                        ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_5)
                        tvDayDesc.visibility = View.VISIBLE
                        tvAmountDesc.visibility = View.VISIBLE
                        tvSignRewardAmount.visibility = View.GONE
                        tvSignRewardAmount.text = ""
                        tvDayDesc.text = item.title
                        tvAmountDesc.text = item.reward.signRewardAmount
                        tvStatus.setText(StringDecoder.decode(""))
                        tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                        tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_feeabf_fecd73_c39)
                    }
                    // 已签到且 reward.status == 1
                    item.signed && item.reward.status == 1 -> {
                        root.alpha = 1f
                        ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_3)
                        tvDayDesc.visibility = View.GONE
                        tvAmountDesc.visibility = View.GONE
                        tvSignRewardAmount.visibility = View.VISIBLE
                        // A signed cell with status 1 shows only reward.statusDesc in the large
                        // amount view and hides the title and amount lines.
                        tvSignRewardAmount.text = item.reward.statusDesc
                        tvDayDesc.text = ""
                        tvAmountDesc.text = ""
                        tvStatus.setText(StringDecoder.decode(""))
                        tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                        tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_feeabf_fecd73_c39)
                    }
                    // reward.status == 4
                    item.reward.status == 4 -> {
                        root.alpha = 1f
                        // Status 4 hides all three text views and uses its own image and a grey
                        // button background.
                        ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_4)
                        tvDayDesc.visibility = View.GONE
                        tvAmountDesc.visibility = View.GONE
                        tvSignRewardAmount.visibility = View.GONE
                        tvSignRewardAmount.text = ""
                        tvDayDesc.text = ""
                        tvAmountDesc.text = ""
                        tvStatus.text = StringDecoder.decode("")
                        tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                        tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_d9d9d9_c39)
                    }
                    // 其他
                    else -> {
                        root.alpha = 1f
                        // The fallback uses the same image as the signed branch but its own status
                        // text and button background, with every text view hidden.
                        ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_3)
                        tvDayDesc.visibility = View.GONE
                        tvAmountDesc.visibility = View.GONE
                        tvSignRewardAmount.visibility = View.GONE
                        tvSignRewardAmount.text = ""
                        tvDayDesc.text = ""
                        tvAmountDesc.text = ""
                        tvStatus.setText(StringDecoder.decode(""))
                        tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                        tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_ffe9d2_s1_c39)
                    }
                }
            }
        }
    }

    /**
     * 侧边栏交互回调
     */
    interface RedPacketSidebarCallback {
        fun onBannerClick()

        /** 点击兑换 */
        fun onExchangeClick()

        /** 点击提现 */
        fun onWithdrawClick()

        /** 点击 ivRedeem */
        fun onRedeemClick()

        /** 点击签到 */
        fun onSignInClick()

        /** 点击游戏推荐项 */
        fun onGameItemClick(product: ProductInfo2)

        /** 点击道具项 */
        fun onPropsItemClick(prop: CacheEntry)

        /** 点击每日提现 */
        fun onDailyCashClick()

        /** 点击每日提现Item*/
        fun onDailyCashItemClick()
    }
}
