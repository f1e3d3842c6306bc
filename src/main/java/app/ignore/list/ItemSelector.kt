package app.ignore.list

import app.ui.tabs.IgnoredUserItem
import kotlin.jvm.internal.Lambda
import la.ListFooter
import la.ListPlaceholder
import la.LoadingItem

/**
 * Which of the ignore list's rows a delegate draws (ItemsViewModel's state): type 0 an ignored
 * user, 1 the row of an empty or failed list, 2 the footer while a further page loads, any other
 * the placeholder while the first page loads; the list and position are ignored.
 */
class ItemSelector(arity: Int, val type: Int) : Lambda<Boolean>(arity), Function3<Any, List<Any>, Int, Boolean> {
    override fun invoke(item: Any, items: List<Any>, position: Int): Boolean = when (type) {
        0 -> item is IgnoredUserItem
        1 -> item is LoadingItem
        2 -> item is ListFooter
        else -> item is ListPlaceholder
    }
}
