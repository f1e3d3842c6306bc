/*
 * Header entry that implements ListEntry directly, so it has no favourite id. Two titles are equal
 * only when both the text and the flag match.
 */
package app.list.items

class TitleItem(
    val title: String,
    val flagged: Boolean,
) : ListEntry {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitleItem) return false
        if (title != other.title) return false
        if (flagged != other.flagged) return false
        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + flagged.hashCode()
        return result
    }
}
