/*
 * Matches an adapter item only when it is a TitledItem, ignoring the list and position arguments.
 */
package app.adapter

import kotlin.jvm.internal.Lambda

class TitledItemPredicate(arity: Int) : Lambda<Boolean>(arity), (Any?, List<Any?>, Int) -> Boolean {
    override fun invoke(item: Any?, items: List<Any?>, position: Int): Boolean {
        return item is TitledItem
    }
}
