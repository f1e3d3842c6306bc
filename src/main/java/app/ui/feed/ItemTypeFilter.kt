/*
 * Item-type predicate: kind 0 matches VoteItem, 1 matches UserItem, and any other kind matches
 * LabelItem; p2 and p3 are ignored.
 */
package app.ui.feed

import kotlin.jvm.internal.Lambda

class ItemTypeFilter(arity: Int, private val kind: Int) : Lambda<Any?>(arity), Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any = when (kind) {
        0 -> p1 is VoteItem
        1 -> p1 is UserItem
        else -> p1 is LabelItem
    }
}
