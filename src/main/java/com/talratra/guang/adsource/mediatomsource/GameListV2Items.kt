/*
 * Row models for the V2 home list, each reporting its own item type (0, 1, 2, 3, 4, 5, 8, 11). The
 * file also holds banner data, a banner entry and three listener contracts for exposure and
 * clicks. Rows only carry data, except the outside-jump row, which also keeps a listener and an
 * adapter set on it.
 */
package com.talratra.guang.adsource.mediatomsource

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.home.game_list_v2.GameListV2OutsideJumpProvider
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import kotlinx.serialization.Serializable

// 首页游戏列表V2的条目类型与回调

@Serializable
data class BannerData(val type: Int = 0, val gameBean: GameV2Bean? = null, val productItem: ProductItem? = null)

class BannerGroupItem(val banners: List<BannerData>) : GameListV2Item {
    override fun getItemType() = 1
}

class GameListV2RecentlyPlayData(private val gameList: List<GameV2Bean>) : GameListV2Item {
    override fun getItemType() = 0
    fun getGameList() = gameList
}

/**
 * The style 1 and style 2 rows wrap the same bean type and differ only in item type, 2 versus 3.
 */
class GameListV2Style1Item(val content: GameV2CenterBean) : GameListV2Item {
    override fun getItemType() = 2
}

class GameListV2Style2Item(val content: GameV2CenterBean) : GameListV2Item {
    override fun getItemType() = 3
}

class GameListV2Style3Data(private val module: GameV2CenterBean) : GameListV2Item {
    override fun getItemType() = 4
    fun getModule() = module
}

class GameListV2Style4Data(private val module: GameV2CenterBean) : GameListV2Item {
    override fun getItemType() = 5
    fun getModule() = module
}

/**
 * The exposure listener and adapter are stored on the row data and stay null until their setters
 * run.
 */
class GameListV2OutsideJumpData(private val gameData: GameV2CenterBean) : GameListV2Item {
    private var exposureListener: ItemExposureOnScrollListener<String>? = null
    private var itemAdapter: GameListV2OutsideJumpProvider.OutsideJumpItemListAdapter? = null
    override fun getItemType() = 8
    fun getGameData() = gameData
    fun getExposureListener() = exposureListener
    fun setExposureListener(listener: ItemExposureOnScrollListener<String>) { exposureListener = listener }
    fun getItemAdapter() = itemAdapter
    fun setItemAdapter(adapter: GameListV2OutsideJumpProvider.OutsideJumpItemListAdapter) { itemAdapter = adapter }
}

/**
 * Item type 11; its Data holds the games and banner entries as given.
 */
class OutsideJumpGameEntity(private val data: Data) : GameListV2Item {
    class Data(private val games: List<ProductItem>, private val banners: List<OutsideJumpBannerItem>) {
        fun games() = games
        fun banners() = banners
    }
    override fun getItemType() = 11
    fun data() = data
}

class OutsideJumpBannerItem(private val iconUrl: String, private val title: String, private val detail: String) {
    fun iconUrl() = iconUrl
    fun title() = title
    fun detail() = detail
}

interface BaseGameV2ListTextItem {
    fun onExposure(holder: BaseViewHolder, item: GameListV2Item)
}

/**
 * These three contracts have the same shape under different names: exposure, click, and a more or
 * tab click carrying a second-tab type.
 */
interface GameListListener {
    fun onGameExposed(position: Int, bean: GameV2Bean)
    fun onGameClick(position: Int, bean: GameV2Bean)
    fun onTabClick(jumpSecondTabType: Int)
}

interface GameListV2ItemListener {
    fun onGameExposure(position: Int, bean: GameV2Bean)
    fun onGameClick(position: Int, bean: GameV2Bean)
    fun onMoreClick(jumpSecondTabType: Int)
}

interface GameListV2ItemCallback {
    fun onItemExposure(position: Int, bean: GameV2Bean)
    fun onItemClick(position: Int, bean: GameV2Bean)
    fun onMoreClick(jumpSecondTabType: Int)
}

data class GameActivityBannerBean(val imageUrl: String = "")
