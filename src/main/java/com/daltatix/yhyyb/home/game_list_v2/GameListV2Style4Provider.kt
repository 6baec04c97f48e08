/*
 * Renders one row of a multi-type list as a vertical ranking of games, and reports clicks,
 * exposures and taps on the "more" view to the constructor's listener. It follows the same flow as
 * the horizontal style: one lazily created adapter and one exposure scroll listener are reused
 * across binds, convert checks the row type, rewires the listeners and loads fresh data, and
 * attaching the row reports it visible. convert also reports the list visible right after loading
 * data, so exposure is checked as soon as the new items are set. The inner adapter fills each game
 * card and puts a rank badge on the first five positions.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle4Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style4Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.talratra.guang.adsource.mediatomsource.BaseItemProvider2
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.GameListV2ItemListener
import com.talratra.guang.adsource.mediatomsource.GameListV2Style4Data
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.GameListV2Item
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

class GameListV2Style4Provider internal constructor(private val callback: GameListV2ItemListener) :
    BaseItemProvider2() {

    /**
     * A single adapter instance is shared by every row this provider binds, and its data is
     * replaced on each convert.
     */
    private val gameListAdapter by lazy { Style4ListAdapter() }
    private var exposureListener: ItemExposureOnScrollListener<String> = object : ItemExposureOnScrollListener<String>() {
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            // Positions outside the current data are rejected; for valid positions the product id
            // is the keyword used to mark them.
            return if (position in 0 until gameListAdapter.data.size) {
                val item: GameV2Bean = gameListAdapter.data[position]
                Pair(true, item.prdId)
            } else {
                Pair(false, null)
            }
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {

        }

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            // The range check stops stale positions from reaching the callback after the data has
            // been replaced.
            if (position in 0 until gameListAdapter.data.size) {
                callback.onGameExposure(position, gameListAdapter.data[position])
            }
        }

        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }
    }


    /**
     * Runs on every attach, so a row that scrolls back on screen is reported as visible again.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder, item: GameListV2Item) {
        super.onViewAttachedToWindow(holder, item)

        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))

        val binding = ItemGameListV2Style4Binding.bind(holder.itemView)
        exposureListener.onUserVisible(binding.rvGameList)
    }

    override fun convert(holder: BaseViewHolder, entity: GameListV2Item) {
        // Only entities whose type matches view type 5 and that cast to GameListV2Style4Data are
        // bound; any other entity returns with nothing changed.
        val item: GameListV2Style4Data? = if (entity.getItemType() == getItemViewType()) entity as? GameListV2Style4Data else null
        if (item == null) return

        val isVipUser = AppPrefsStore.getInstance().isVipUser()
        val binding = ItemGameListV2Style4Binding.bind(holder.itemView)

        // With no orientation given, the layout manager is vertical.
        binding.rvGameList.layoutManager = LinearLayoutManager(context)
        binding.rvGameList.adapter = gameListAdapter
        // A second click on the same view within 800 ms is ignored, and so is an item that is not
        // a GameV2Bean.
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener
            val data = adapter.data[position] as? GameV2Bean ?: return@setOnItemClickListener
            callback.onGameClick(position, data)
        }
        // Removing the listener and then adding it keeps exactly one registration per
        // RecyclerView, and reset discards exposure state that belonged to the old list.
        binding.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        binding.rvGameList.addOnScrollListener(exposureListener)

        val newList = ArrayList<GameV2Bean>().apply { addAll(item.getModule().productPage.records) }
        // The adapter receives its own copy of the records, not the module's list itself.
        gameListAdapter.setNewInstance(newList)


        // This is called after setNewInstance so that the visibility check runs against the newly
        // loaded items.
        exposureListener.onUserVisible(binding.rvGameList)

        binding.tvTitle.text = StringDecoder.decode("")
        // The view is visible only when the user is not VIP and viewMoreGameSwitch is true; for
        // example, a non-VIP user with the switch off gets !(false || true), which hides it.
        binding.tvMore.isVisible = !(isVipUser || !item.getModule().viewMoreGameSwitch)
        binding.tvMore.setOnClickListener {
            callback.onMoreClick(item.getModule().jumpSecondTabType)
        }
    }

    override fun getItemViewType(): Int {
        return 5
    }

    override fun getLayoutId(): Int {
        return R.layout.item_game_list_v2_style_4
    }


    class Style4ListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
        R.layout.item_game_list_v2_item_style_4
    ) {

        /**
         * Binds one ranked game card, with the badge chosen from the holder's layout position.
         */
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2ItemStyle4Binding.bind(holder.itemView)

            binding.ivGameIcon.loadImage(
                item.displayIconUrl,
                placeholder = R.drawable.bg_f4f4f4_c14
            )
            binding.tvGameName.text = item.productName
            binding.gameScoreRatingBar.setScore(item.star, item.starScore)
            binding.tvGameSubTitle.text = item.simpleDesc
            binding.tvGamePlayNum.text = item.formatInPlayNumber() + StringDecoder.decode("")

            // The VIP flag is read for each card, so the red-packet views reflect the preference
            // at bind time.
            val isVipUser = AppPrefsStore.getInstance().isVipUser()
            if (isVipUser) {
                binding.ivRedPacket.visibility = View.GONE
                binding.tvGameRedPacket.visibility = View.GONE
            } else {
                binding.ivRedPacket.visibility = View.VISIBLE
                binding.tvGameRedPacket.visibility = View.VISIBLE
                binding.tvGameRedPacket.text = item.displayIncome + StringDecoder.decode("")
            }

            // Rank badge for the first five positions only
            when (holder.layoutPosition) {
                // Layout position maps to a badge one higher, so the third card, at position 2,
                // gets the rank_3 image.
                0 -> binding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_1)
                1 -> binding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_2)
                2 -> binding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_3)
                3 -> binding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_4)
                4 -> binding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_5)
            }
        }
    }
}
