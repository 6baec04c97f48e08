/*
 * Builds an overlay panel that lists recommended guilds. Each row shows an icon, name, member
 * count, contribution, up to two game icons and a join button whose look depends on the row's
 * status. show attaches the panel to a caller's container, fills the list, records a daily display
 * count and reports a display event; updateList swaps the data later, and dismiss hides and
 * detaches the panel. Row clicks and join taps travel from the adapter through
 * AdapterCallbackBridge to the view's RecommendCallback, which is also told when the panel closes.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogOutsideGameGuildsRecommendBinding
import com.daltatix.yhyyb.databinding.ItemOutsideGameGuildsRecommendBinding
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GuildItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

class GuildsRecommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1,
) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * The binding is inflated with attach set to true, so the layout becomes a child of this view
     * as soon as it is constructed.
     */
    private val binding: DialogOutsideGameGuildsRecommendBinding =
        DialogOutsideGameGuildsRecommendBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The callback is read at each event rather than captured, so it may be set or replaced at any
     * time; while it is null, clicks, joins and dismissal are not reported to the owner.
     */
    var callback: RecommendCallback? = null

    /**
     * The adapter is created on first use in show or updateList. The bridge holds this view, so
     * adapter events reach whatever callback is current.
     */
    private val adapter: GuildsRecommendListAdapter by lazy {
        GuildsRecommendListAdapter(AdapterCallbackBridge(this))
    }

    /**
     * 推荐公会消失
     */
    fun dismiss() {
        // Hiding before removal keeps the panel invisible even when it has no ViewGroup parent;
        // onDismiss is called in both cases.
        visibility = View.GONE
        if (parent != null && parent is ViewGroup) {
            (parent as ViewGroup).removeView(this)
        }
        callback?.onDismiss()
    }

    /**
     * 回调
     */
    interface RecommendCallback {

        /**
         * 项点击
         */
        fun onItemClick(item: GuildItem)

        /**
         * 加入
         */
        fun onJoin(item: GuildItem)

        /**
         * 关闭
         */
        fun onDismiss()
    }

    /**
     * 展示
     */
    fun show(container: FrameLayout, recommendList: MutableList<GuildItem>) {
        adapter.let { adapter ->
            binding.rvGuilds.adapter = adapter
            binding.rvGuilds.layoutManager = LinearLayoutManager(context)
            // This decoration draws a thin bar under each child row, spanning the child's left and
            // right edges and starting below its bottom margin.
            binding.rvGuilds.addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.parseColor(StringDecoder.decode(""))
                }

                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    super.onDraw(c, parent, state)
                    parent.childCount.takeIf { size -> size > 0 }?.let {
                        // Bar height comes from a one-dp dimension resource and falls back to zero
                        // height if context is unavailable.
                        val lineHeight = context?.resources?.getDimension(R.dimen.wan_dp_1) ?: 0f

                        repeat(parent.childCount) {
                            // repeat yields indices 0 to childCount-1, so the first test never
                            // fires; the second limits drawing to as many children as there are
                            // items, so 5 children and 3 items draw 3 bars.
                            if (it < 0 || it >= adapter.data.size) return@repeat
                            parent.getChildAt(it).apply {
                                (this.layoutParams as? RecyclerView.LayoutParams)?.let { lp ->
                                    val startX: Float = (left * 1.0f)
                                    val endX: Float = (right * 1.0f)
                                    // For example, a child with bottom 120 and bottomMargin 8 gets
                                    // a bar from y 128 to 128 plus lineHeight.
                                    val startY: Float = (bottom + lp.bottomMargin * 1.0f)
                                    val endY: Float = startY + lineHeight
                                    c.drawRect(startX, startY, endX, endY, paint)
                                }
                            }
                        }
                    }
                }
            })
            // This replaces the adapter's data with the given list, and the rows are rebuilt from
            // it.
            adapter.setNewInstance(recommendList)
        }
        // An empty listener makes the root clickable, so taps on the panel's background do not
        // fall through to views underneath.
        binding.root.setOnClickListener {
            // 消耗事件
        }
        ClickUtils.applySingleDebouncing(binding.ivClose) {
            dismiss()
        }
        // This view must not already have a parent, because Android's addView throws for a child
        // that is still attached elsewhere.
        container.addView(this)

        // 记录展示
        AppPrefsStore.getInstance().recordDailyCount()

        EventReporter.newEvent(
            StringDecoder.decode("")
        )
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    /**
     * 更新列表
     */
    fun updateList(recommendList: MutableList<GuildItem>) {
        // Only the data is replaced; the layout manager and divider are set up in show, so calling
        // this before show leaves the list without them.
        adapter.setNewInstance(recommendList)
    }

    /**
     * 公会推荐列表
     */
    class GuildsRecommendListAdapter(private val callback: ItemCallback) :
        BaseQuickAdapter<GuildItem, BaseViewHolder>(R.layout.item_outside_game_guilds_recommend) {

        /**
         * This runs for each bound row. Because rows are recycled, every view state that varies
         * (game icon visibility, join text, colour, background and listener) is set on each call
         * so nothing carries over from a previous item.
         */
        override fun convert(holder: BaseViewHolder, item: GuildItem) {
            val binding = ItemOutsideGameGuildsRecommendBinding.bind(holder.itemView)
            item.info.let { data ->
                binding.ivGuildsIcon.loadImage(data.iconUrl)
                binding.tvGuildsName.text = data.name
                // The count is shown as current over limit, for example 12/50.
                binding.tvGuildsNum.text = "${data.memberNum}/${data.memberLimit}"
                binding.tvGuildsContribute.text = data.contribution.toString()

                // Only the first two games are used, and the index picks the image view, so a
                // third or later game is ignored.
                data.games.take(2).forEachIndexed { index, item ->
                    when (index) {
                        0 -> {
                            binding.ivGame1.loadImage(
                                item.iconUrl,
                                R.drawable.bg_f4f4f4_c6
                            )
                        }

                        1 -> {
                            binding.ivGame2.loadImage(
                                item.iconUrl,
                                R.drawable.bg_f4f4f4_c6
                            )
                        }
                    }

                }
                // Visibility follows the game count: one game shows only the first icon, none
                // shows the placeholder text, and two or more show both icons.
                if (data.games.size == 1) {
                    binding.ivGame2.visibility = View.GONE
                    binding.ivGame1.visibility = View.VISIBLE
                    binding.tvGamePlaceHolder.visibility = View.GONE
                } else if (data.games.isEmpty()) {
                    binding.ivGame2.visibility = View.GONE
                    binding.ivGame1.visibility = View.GONE
                    binding.tvGamePlaceHolder.visibility = View.VISIBLE
                } else {
                    binding.ivGame2.visibility = View.VISIBLE
                    binding.ivGame1.visibility = View.VISIBLE
                    binding.tvGamePlaceHolder.visibility = View.GONE
                }
                // Status 2 is the only value that makes the button start a join; 0 and any other
                // value get the muted style.
                when (item.status) {
                    0 -> {
                        binding.tvJoin.text = StringDecoder.decode("")
                        binding.tvJoin.setTextColor(Color.parseColor(StringDecoder.decode("")))
                        binding.tvJoin.setBackgroundResource(R.drawable.bg_f7f7f7_c29)
                        // A no-op listener replaces any join listener left from a recycled row, so
                        // a row in this status cannot trigger a join.
                        binding.tvJoin.setOnClickListener {

                        }
                    }

                    2 -> {
                        binding.tvJoin.text = StringDecoder.decode("")
                        binding.tvJoin.setTextColor(Color.BLACK)
                        binding.tvJoin.setBackgroundResource(R.drawable.bg_ffd821_c29)
                        // Debouncing keeps rapid repeat taps from sending several joins, and the
                        // callback receives the whole GuildItem, not just its info.
                        ClickUtils.applySingleDebouncing(binding.tvJoin) {
                            callback.onJoin(item)
                        }
                    }

                    else -> {
                        binding.tvJoin.text = StringDecoder.decode("")
                        binding.tvJoin.setTextColor(Color.parseColor(StringDecoder.decode("")))
                        binding.tvJoin.setBackgroundResource(R.drawable.bg_f7f7f7_c29)
                        binding.tvJoin.setOnClickListener {

                        }
                    }

                }

            }
            // The whole row reports item clicks, while the join button's own listener takes taps
            // that land on it instead.
            ClickUtils.applySingleDebouncing(binding.root) {
                callback.onItemClick(item)
            }
        }

        /**
         * AdapterCallbackBridge implements this interface and forwards both events to the view's
         * RecommendCallback.
         */
        interface ItemCallback {
            /**
             * 项点击
             */
            fun onItemClick(item: GuildItem)

            /**
             * 加入
             */
            fun onJoin(item: GuildItem)
        }
    }
}
