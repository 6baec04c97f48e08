/*
 * Binds outside-jump list rows for a multi-type adapter. Each provider pairs a view type with a
 * layout, and the adapter picks the provider by the row's type. Product providers share one
 * binding and differ only in which image they load. The header provider serves both section titles
 * and time labels, while the cursor, more and empty rows only inflate their layout.
 */
package com.talratra.guang.adsource.mediatomsource

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R

/** Providers of the outside-jump list rows ([OutsideJumpListItem.type]). */
abstract class ProductProvider(override val itemViewType: Int, override val layoutId: Int) :
    BaseItemProvider<OutsideJumpListItem>() {
    abstract fun imageOf(p: ProductItem): String
    /**
     * Casts the row, so any row bound here must be a ProductEntryItem; the game provider overrides
     * this for its own row class.
     */
    open fun productOf(item: OutsideJumpListItem) = (item as ProductEntryItem).product

    override fun convert(helper: BaseViewHolder, item: OutsideJumpListItem) {
        val p = productOf(item)
        helper.getView<ImageView>(R.id.ivImage).loadImage(imageOf(p), R.drawable.bg_f4f4f4_c8)
        helper.setText(R.id.tvName, p.productName).setText(R.id.tvDesc, p.simpleDesc).setText(R.id.tvIncome, p.incomeStr)
    }
}

class ProductCardProvider : ProductProvider(1, R.layout.item_outside_jump_product_card) {
    /**
     * Uses the poster first; an empty poster URL falls back to the icon.
     */
    override fun imageOf(p: ProductItem) = p.posterUrl.ifEmpty { p.iconUrl }
}

class ProductListProvider : ProductProvider(2, R.layout.item_outside_jump_product_list) {
    override fun imageOf(p: ProductItem) = p.iconUrl
}

class ProductBannerProvider : ProductProvider(3, R.layout.item_outside_jump_product_banner) {
    /**
     * Uses the banner first; an empty banner URL falls back to the poster, which may itself be
     * empty.
     */
    override fun imageOf(p: ProductItem) = p.bannerUrl.ifEmpty { p.posterUrl }
}

open class SectionHeaderProvider : BaseItemProvider<OutsideJumpListItem>() {
    override val itemViewType = 4
    override val layoutId = R.layout.item_outside_jump_section_header
    override fun convert(helper: BaseViewHolder, item: OutsideJumpListItem) {
        // A SectionHeaderItem shows its title. Any other row is cast to OutsideJumpTimeItem and
        // shows its time, and a row of yet another class throws.
        helper.setText(R.id.tvTitle, (item as? SectionHeaderItem)?.title ?: (item as OutsideJumpTimeItem).timeStr)
    }
}

class OutsideJumpActiveItemProvider : SectionHeaderProvider()

class PageCursorProvider : BaseItemProvider<OutsideJumpListItem>() {
    override val itemViewType = 5
    override val layoutId = R.layout.item_outside_jump_page_cursor
    override fun convert(helper: BaseViewHolder, item: OutsideJumpListItem) {}
}

class OutsideJumpGameItemProvider : ProductProvider(5, R.layout.item_outside_jump_product_list) {
    override fun imageOf(p: ProductItem) = p.iconUrl
    override fun productOf(item: OutsideJumpListItem) = (item as OutsideJumpGameItem).pushGame
}

class MoreEntryProvider : BaseItemProvider<OutsideJumpListItem>() {
    override val itemViewType = 6
    override val layoutId = R.layout.item_outside_jump_more
    override fun convert(helper: BaseViewHolder, item: OutsideJumpListItem) {}
}

class EmptyStateProvider : BaseItemProvider<OutsideJumpListItem>() {
    override val itemViewType = 7
    override val layoutId = R.layout.layout_common_page_empty
    override fun convert(helper: BaseViewHolder, item: OutsideJumpListItem) {}
}
