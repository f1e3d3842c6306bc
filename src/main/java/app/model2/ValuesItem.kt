package app.model2

class ValuesItem(
    val title: String,
    val values: List<Any>,
    val visible: Boolean
) : ListItem {

    /**
     * Values are compared element-wise, and a change in visibility alone makes the items unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValuesItem) return false
        if (title != other.title) return false
        if (values != other.values) return false
        return visible == other.visible
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = result * 31 + values.hashCode()
        result = result * 31 + visible.hashCode()
        return result
    }
}
