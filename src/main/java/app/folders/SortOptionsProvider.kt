/*
 * Supplies a fixed list of folder sort options, each pairing a display label with a field key such
 * as created_at.
 */
package app.folders

import api.SourceLookup
import app.filter2.Filter
import enums.EnumUtils

object SortOptionsProvider : Function0<List<Filter>> {
    override fun invoke(): List<Filter> {
        val cType = SourceLookup.defaultSource.columnCount
        val kind = EnumUtils.ordinal(cType)
        // Only ordinals 0 and 1 of the default source's columnCount are accepted; any other value
        // throws before the list is built.
        if (kind != 0 && kind != 1) {
            throw UnsupportedOperationException("Content Type Unsupported: $cType")
        }
        return listOf<Filter>(
            Filter("По названию (A-Z)", "name"),
            Filter("По названию (А-Я)", "rus_name"),
            Filter("По дате добавления", "created_at"),
            Filter("Дате обновления глав", "last_chapter_at"),
            Filter("Дате чтения", "updated_at")
        )
    }
}
