/*
 * Decides whether a list item belongs to a delegate by testing its class against the one picked by
 * type; the list and position arguments are ignored.
 */
package app.ui.delegates

import catalog.model.EmptyItem
import catalog.model.EmptyStateItem
import catalog.model.LabelItem
import catalog.model.LoadingItem
import catalog.model.MediaItem2
import catalog.model.PersonItem
import catalog.model.SearchState
import catalog.model.TeamItem
import catalog.model.UserItem

class ItemTypePredicate(
    private val type: Int
): Function3<Any, List<Any>, Int, Boolean> {
    override fun invoke(item: Any, items: List<Any>, position: Int): Boolean {
        return when (type) {
            0 -> item is MediaItem2
            1 -> item is EmptyItem
            // Types 2, 6 and 7 all match PersonItem, so delegates built with any of them accept
            // the same items. Any type of 10 or above matches UserItem.
            2 -> item is PersonItem
            3 -> item is LabelItem
            4 -> item is LoadingItem
            5 -> item is EmptyStateItem
            6 -> item is PersonItem
            7 -> item is PersonItem
            8 -> item is SearchState
            9 -> item is TeamItem
            else -> item is UserItem
        }
    }
}
