package app.reader.branches

import app.model2.FilterItem
import ru.zenvavo.client.model.filter.IndependentFilter

/**
 * The title page's description row: the summary [key] (HTML), the alternative names [filterId] and
 * the genre and tag [filters]; the chips row hides when both are absent. The info tab's rows take it
 * as the FilterItem it is (its selected flag is the text's expanded state).
 */
class DescriptionItem(
    key: String?,
    val filterId: Array<String>?,
    filters: Array<IndependentFilter>?
) : FilterItem(key, null, filters)
