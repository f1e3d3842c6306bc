/*
 * A list item holding a single title; equality and hash depend only on that title.
 */
package app.ui.adapter

class TitleItem(val title: String) : CollectionItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitleItem) return false

        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }
}
