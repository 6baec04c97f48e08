/*
 * Models outside-jump list rows as subclasses that each fix a view type. Product rows wrap a
 * ProductItem, and the more and empty rows are single shared objects.
 */
package com.talratra.guang.adsource.mediatomsource

/** Rows of the outside-jump lists; [type] picks the provider. */
open class OutsideJumpListItem(val type: Int)

abstract class ProductEntryItem(type: Int, val product: ProductItem) : OutsideJumpListItem(type)
class ProductCardItem(product: ProductItem) : ProductEntryItem(1, product)
class ProductListItem(product: ProductItem) : ProductEntryItem(2, product)
class ProductBannerItem(product: ProductItem) : ProductEntryItem(3, product)
class SectionHeaderItem(val title: String) : OutsideJumpListItem(4)
class PageCursorItem(val cardId: String) : OutsideJumpListItem(5)
object MoreEntryItem : OutsideJumpListItem(6)
object EmptyStateItem : OutsideJumpListItem(7)
/**
 * Uses type 4 like SectionHeaderItem, so the same header provider draws it, showing timeStr
 * instead of a title.
 */
class OutsideJumpTimeItem(val timeStr: String) : OutsideJumpListItem(4)
class OutsideJumpGameItem(val pushGame: ProductItem) : OutsideJumpListItem(5) {
    fun gameModel() = pushGame
}
