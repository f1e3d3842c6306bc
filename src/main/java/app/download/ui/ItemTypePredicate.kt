/*
 * Matches items to delegates by class: kind 0 takes MediaItem2, 1 SlugItem, 2 StaticItem, 3
 * nothing, and any higher kind DownloadItem.
 */
package app.download.ui

import kotlin.jvm.internal.Lambda

// Decides which delegate handles an item.
internal class ItemTypePredicate(arity: Int, val kind: Int) : Lambda<Boolean>(arity), (Any?, Any?, Any?) -> Boolean {

    override fun invoke(item: Any?, items: Any?, position: Any?): Boolean {
        // These casts only check argument types, and they throw on a mismatch.
        items as List<*>
        (position as Number).toInt()
        return when (kind) {
            0 -> item is MediaItem2
            1 -> item is SlugItem
            2 -> item is StaticItem
            3 -> false
            else -> item is DownloadItem
        }
    }
}
