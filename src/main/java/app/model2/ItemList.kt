/*
 * A list row holding any AbstractList, stored by reference and equal to another only when both
 * lists match element by element.
 */
package app.model2

import java.util.AbstractList

class ItemList(items: AbstractList<*>) : ListItem {
    val items: List<*> = items

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemList) return false
        return items == other.items
    }

    override fun hashCode(): Int {
        return items.hashCode()
    }
}
