package app.reader.branches

import kotlin.jvm.internal.Lambda

/**
 * Type 0 matches BranchEntry, 1 FooterItem and any other value HeaderItem; the list and position
 * are ignored.
 */
class ViewTypePredicate(arity: Int, val type: Int) : Lambda<Boolean>(arity),
    Function3<Any, List<ChapterListItem>, Int, Boolean> {
    override fun invoke(
        item: Any,
        items: List<ChapterListItem>,
        position: Int
    ): Boolean = when (type) {
        0 -> item is BranchEntry
        1 -> item is FooterItem
        else -> item is HeaderItem
    }
}
