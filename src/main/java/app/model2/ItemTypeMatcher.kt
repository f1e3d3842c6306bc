/*
 * Tests whether a list item belongs to the class chosen by type, ignoring the list and position
 * arguments; type 14 and above, and any negative type, match TeamItem.
 */
package app.model2

import app.chapters.MessageEntry as MessageItem
import app.model2.ShowMoreItem as PlaceholderItem
import kotlin.jvm.internal.Lambda

// arity is the lambda's (3), as its callers pass it.
class ItemTypeMatcher(
    arity: Int,
    private val type: Int
) : Lambda<Boolean>(arity), Function3<Any?, List<*>, Int, Boolean> {

    override fun invoke(item: Any?, s: List<*>, position: Int) = when (type) {
        0 -> item is FilterItem
        1 -> item is PageContent
        2 -> item is LoadingItem
        3 -> item is FranchisesItem
        4 -> item is ItemList
        5 -> item is ValuesItem
        6 -> item is EndOfListItem
        7 -> item is MediaVoteItem
        // Types 7 and 8 both match MediaVoteItem.
        8 -> item is MediaVoteItem
        9 -> item is ItemsSection
        10 -> item is PersonsWithType
        11 -> item is PollState
        12 -> item is PlaceholderItem
        13 -> item is MessageItem
        else -> item is TeamItem
    }

}
