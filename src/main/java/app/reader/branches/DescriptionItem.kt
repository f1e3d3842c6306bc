package app.reader.branches

import app.model2.ListItem
import ru.zenvavo.client.model.filter.IndependentFilter

/**
 * The title page's description row: the summary [key] (HTML), the alternative names [filterId] and
 * the genre and tag [filters]; the chips row hides when both are absent.
 */
class DescriptionItem(
    val key: String?,
    val filterId: Array<String>?,
    val filters: Array<IndependentFilter>?
) : ListItem {
    val flagged: Boolean = false
}
