/*
 * Tests whether a list item belongs to one delegate, with index naming the search item class to
 * match; any index outside 0 to 8 matches SourceHeaderItem.
 */
package app.ui.delegates3

import kotlin.jvm.functions.Function3
import search.HeaderLabelItem
import search.LoadingItem
import search.MarginItem
import search.PersonItem
import search.SearchMediaItem
import search.ShowMoreItem
import search.SourceHeaderItem
import search.SearchPlaceholder as SpacerItem
import search.TeamSearchItem
import search.UserSearchItem

class ItemTypePredicate(
    private val index: Int
) : Function3<Any, List<Any>, Int, Boolean> {
    /**
     * The result depends only on the item's runtime type; list and position do not change it.
     */
    override fun invoke(
        item: Any,
        list: List<Any>,
        index: Int
    ): Boolean = when (this.index) {
        0 -> item is HeaderLabelItem
        1 -> item is SpacerItem
        2 -> item is MarginItem
        3 -> item is LoadingItem
        4 -> item is PersonItem
        5 -> item is TeamSearchItem
        6 -> item is SearchMediaItem
        7 -> item is UserSearchItem
        8 -> item is ShowMoreItem
        else -> item is SourceHeaderItem
    }
}
