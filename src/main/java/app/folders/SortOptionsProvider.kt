package app.folders

import api.SourceLookup
import app.filter2.Filter

object SortOptionsProvider : Function0<List<Filter<String?>>> {
    override fun invoke(): List<Filter<String?>> {
        val cType = SourceLookup.getDefaultSource().getContentType()
        val kind = PersonTypeMapper.toKind(cType)
        // Only kinds 0 and 1 get sort options. Any other kind throws instead of returning an empty
        // list.
        if (kind != 0 && kind != 1) {
            throw UnsupportedOperationException("Content Type Unsupported: $cType")
        }
        // Each Filter pairs a label with a field key. Both supported kinds share this list.
        return listOf<Filter<String?>>(
            Filter<String?>("По названию (A-Z)", "name"),
            Filter<String?>("По названию (А-Я)", "rus_name"),
            Filter<String?>("По дате добавления", "created_at"),
            Filter<String?>("Дате обновления глав", "last_chapter_at"),
            Filter<String?>("Дате чтения", "updated_at")
        )
    }
}
