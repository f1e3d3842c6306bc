package app.model2

import ru.zenvavo.client.model.filter.IndependentFilter

class ValuesItem(
    val title: String,
    val values: List<Any>,
    val visible: Boolean
) : ListItem {

    /** The row's chips, as the title page's info row (app.bindings.BindingAction's else) reads them: its values, each a filter. */
    val filters: List<IndependentFilter>
        get() = values.filterIsInstance<IndependentFilter>()

    /** A loading placeholder's row (MangaDetailViewModel builds five with visible set), drawn as a highlighted blank. */
    val highlighted: Boolean
        get() = visible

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
