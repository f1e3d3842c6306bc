/*
 * A list item holding a single text; equality and hash use only that text, so equal texts compare
 * equal.
 */
package app.ui.adapter

class BlockTitle(val text: String) : CollectionItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BlockTitle) return false

        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }
}
