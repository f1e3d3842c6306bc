/*
 * A SortField whose identity is only its title: two labels are equal when exact classes and titles
 * match.
 */
package reviews.adapter

internal class LabelItem(val title: String) : SortField {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as LabelItem
        if (title != other.title) return false
        return true
    }

    override fun hashCode(): Int = title.hashCode()
}
