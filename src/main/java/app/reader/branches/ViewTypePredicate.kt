package app.reader.branches

import app.chapters.BranchEntry
import app.chapters.EmptyMessage as HeaderItem
import app.chapters.MessageEntry as FooterItem
import kotlin.jvm.internal.Lambda

/**
 * Type 0 matches BranchEntry (a branch chip), 1 FooterItem (a message in place of the chapters) and
 * any other value HeaderItem (the list before anything is loaded); the list and position
 * are ignored.
 */
class ViewTypePredicate(arity: Int, val type: Int) : Lambda<Boolean>(arity),
    Function3<Any, List<Any>, Int, Boolean> {
    override fun invoke(
        item: Any,
        items: List<Any>,
        position: Int
    ): Boolean = when (type) {
        0 -> item is BranchEntry
        1 -> item is FooterItem
        else -> item is HeaderItem
    }
}
