/*
 * A numbered page of nullable list rows, equal to another page when both the number and the row
 * list match.
 */
package app.model2

class PageContent(
    val page: Int,
    val items: List<ListItem?>
) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageContent) return false
        if (page != other.page) return false
        return items == other.items
    }

    override fun hashCode(): Int {
        return page * 31 + items.hashCode()
    }
}
