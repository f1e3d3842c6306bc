/*
 * Matches list items that are FolderItemListener instances; the list and position arguments are
 * ignored.
 */
package app.ui.reader

import kotlin.jvm.functions.Function3

class FolderItemPredicate : Function3<Any?, List<*>, Int, Boolean> {

    override fun invoke(item: Any?, items: List<*>, position: Int): Boolean = item is FolderItemListener
}
