/*
 * Groups entries under a tag and title, with equality over tag, title and the item list.
 */
package catalog.model

import app.util.HashUtils

class TagGroupItem(
    val tag: String,
    val title: String,
    val items: List<*>,
) : FilterEntry {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TagGroupItem) return false

        if (tag != other.tag) return false
        if (title != other.title) return false
        // The lists are compared with List.equals, so element order matters.
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        // tag's hash times 31 is mixed with title through HashUtils.combineHash, and the list's
        // hash is then added.
        val result = HashUtils.combineHash(tag.hashCode() * 31, 31, title)
        return items.hashCode() + result
    }
}
