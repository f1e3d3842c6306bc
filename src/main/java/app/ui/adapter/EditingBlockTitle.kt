/*
 * A mutable list item whose title, pinned, hidden, order and version fields all take part in
 * equality and hash. Changing any field after creation changes how the item compares.
 */
package app.ui.adapter

class EditingBlockTitle : CollectionItem {
    var title: String? = null
    var pinned: Boolean = false
    var hidden: Boolean = false
    var order: Int = 0
    var version: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditingBlockTitle) return false

        if (title != (other as EditingBlockTitle).title) return false
        if (pinned != other.pinned) return false
        if (hidden != other.hidden) return false
        if (order != other.order) return false
        // Raising version alone makes an otherwise identical item compare unequal.
        if (version != other.version) return false

        return true
    }

    override fun hashCode(): Int {
        // A null title hashes to 0 through Kotlin's nullable hashCode.
        var result = title.hashCode()
        result = 31 * result + pinned.hashCode()
        result = 31 * result + hidden.hashCode()
        result = 31 * result + order
        result = 31 * result + version
        return result
    }
}
