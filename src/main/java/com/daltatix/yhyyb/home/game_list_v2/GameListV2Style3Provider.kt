/*
 * Renders one row of a multi-type list as a horizontally scrolling strip of game cards, and
 * reports game clicks, game exposures and taps on the "more" view to the listener passed to the
 * constructor. The provider keeps one lazily created inner adapter and one exposure scroll
 * listener and reuses both on every bind. convert checks the row type, rewires the click and
 * scroll listeners, and replaces the adapter's data, while onViewAttachedToWindow tells the
 * exposure listener that the strip is on screen. The exposure callbacks read positions from the
 * same adapter data, so they always match the list that convert loaded last.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle3Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style3Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.talratra.guang.adsource.mediatomsource.BaseItemProvider2
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.GameListV2ItemListener
import com.talratra.guang.adsource.mediatomsource.GameListV2Style3Data
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.GameListV2Item
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

class GameListV2Style3Provider internal constructor(private val callback: GameListV2ItemListener) :
    BaseItemProvider2() {

    /**
     * Every row this provider binds uses this one adapter; convert attaches it to the row's
     * RecyclerView and swaps its data each time.
     */
    private val gameListAdapter by lazy { Style3ListAdapter() }
    private var exposureListener: ItemExposureOnScrollListener<String> = object : ItemExposureOnScrollListener<String>(false) {
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            // The bounds check covers positions that fall outside the current data, such as after
            // a shorter list is loaded; for a valid position the product id is the keyword the
            // position is marked with.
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
            // This repeats the range check so that a position outside the data is never passed to
            // the callback.
            if (position in 0 until gameListAdapter.data.size) {
                callback.onGameExposure(position, gameListAdapter.data[position])
            }
        }

        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }
    }


    /**
     * Runs each time the row is attached, so the strip is reported as visible again after it
     * scrolls back into view.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder, item: GameListV2Item) {
        super.onViewAttachedToWindow(holder, item)

        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))

        val binding = ItemGameListV2Style3Binding.bind(holder.itemView)
        exposureListener.onUserVisible(binding.rvGameList)
    }

    override fun convert(holder: BaseViewHolder, entity: GameListV2Item) {
        // The entity is bound only when its item type equals this provider's view type and the
        // cast succeeds; any other entity returns at once and the row is left unchanged.
        val item: GameListV2Style3Data? = if (entity.getItemType() == getItemViewType()) entity as? GameListV2Style3Data else null
        if (item == null) return
        val status = AppPrefsStore.getInstance().isVipUser()
        val binding = ItemGameListV2Style3Binding.bind(holder.itemView)

        // A new horizontal layout manager is set on every bind.
        binding.rvGameList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvGameList.adapter = gameListAdapter
        // Clicks on the same view within 800 ms are dropped, and so is any item that is not a
        // GameV2Bean.
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener
            val data = adapter.data[position] as? GameV2Bean ?: return@setOnItemClickListener
            callback.onGameClick(position, data)
        }
        // Removing the listener before adding it keeps it registered only once on this
        // RecyclerView across rebinds, and reset clears the exposure state left from the previous
        // data.
        binding.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        binding.rvGameList.addOnScrollListener(exposureListener)

        // The records are copied into a new ArrayList, so the adapter's list is a separate object
        // from the module's list.
        gameListAdapter.setNewInstance(ArrayList<GameV2Bean>().apply { addAll(item.getModule().productPage.records) })


        binding.tvTitle.text = StringDecoder.decode("")

        // Shown only for non-VIP users when the switch is on: VIP false and switch true gives
        // !(false || false), which is visible, while VIP true or switch false hides it.
        binding.tvMore.isVisible = !(status || !item.getModule().viewMoreGameSwitch)
        binding.tvMore.setOnClickListener {
            callback.onMoreClick(item.getModule().jumpSecondTabType)
        }
    }

    /**
     * Must equal the entity's item type, or convert skips the entity.
     */
    override fun getItemViewType(): Int {
        return 4
    }

    override fun getLayoutId(): Int {
        return R.layout.item_game_list_v2_style_3
    }


    class Style3ListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
        R.layout.item_game_list_v2_item_style_3
    ) {

        private fun loadHeadImg(imgUrl: String, imageView: ImageView) {
            imageView.loadImage(imgUrl, placeholder = R.mipmap.default_head)
        }


        /**
         * Binds one card in the strip.
         */
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2ItemStyle3Binding.bind(holder.itemView)

            binding.itemGameImg.loadImage(
                item.bannerUrl, placeholder = R.color.white
            )
            binding.itemPersonText.text = item.formatInPlayNumber() + StringDecoder.decode("")
            binding.tvGameTitle.text = item.productName
            binding.tvGameSubTitle.text = "${item.appClassifyStrPlaceHolder()}${item.simpleDesc}"

            // The VIP flag is read again for every card, so income views follow the preference
            // value at bind time.
            val isVipUser = AppPrefsStore.getInstance().isVipUser()
            if (isVipUser) {
                binding.itemAmountImg.visibility = View.GONE
                binding.itemAmountText.visibility = View.GONE
            } else {
                binding.itemAmountImg.visibility = View.VISIBLE
                binding.itemAmountText.visibility = View.VISIBLE
                binding.itemAmountText.text = item.displayIncome + StringDecoder.decode("")
            }

            binding.gameScoreRatingBar.setScore(item.star, item.starScore)


            val heads = item.randomHeadPortrait
            if (heads.isNotEmpty()) {
                // Fewer than four portraits are repeated cyclically
                loadHeadImg(heads[0], binding.itemHeadImg1)
                // With two portraits, slots two to four use indices 1, 0 and 1, and with an empty
                // list the four head views are not loaded at all.
                loadHeadImg(heads[1 % heads.size], binding.itemHeadImg2)
                loadHeadImg(heads[2 % heads.size], binding.itemHeadImg3)
                loadHeadImg(heads[3 % heads.size], binding.itemHeadImg4)
            }

        }
    }
}
