/*
 * A predicate given to each adapter delegate that tests an item's class against the stored tag.
 * Only the item is read; the list and position arguments are ignored.
 */
package app.ui.adapter

class ItemTypeMatcher(val type: Int) : (Any?, List<Any>, Int) -> Boolean {
    override fun invoke(item: Any?, p2: List<Any>, p3: Int): Boolean {
        // Any tag outside 0 to 13 falls through to the else branch and matches DebugBanner.
        return when (type) {
            // For example, ItemTypeMatcher(2) accepts a Card but rejects a CardAdd, and a null
            // item matches no tag.
            0 -> item is BlockTitle
            1 -> item is CardAdd
            2 -> item is Card
            3 -> item is CollectionRef
            4 -> item is CollectionSummary
            5 -> item is ListHeader
            6 -> item is EndMarker
            7 -> item is FilterItem
            8 -> item is EditingBlockTitle
            9 -> item is TitleItem
            10 -> item is SpacerItem
            11 -> item is LoadingItem
            12 -> item is LoadMoreItem
            13 -> item is BannerItem
            else -> item is DebugBanner
        }
    }
}
