/*
 * Titled list row; equality and hashing use only the title, so equal titles make equal rows.
 */
package D9

class LabelItem(
    val title: String
) : BanListItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LabelItem
        return title == other.title
    }

    override fun hashCode(): Int = title.hashCode()
}
