package app.db.entity

/**
 * Links a filter to its group: a row of `junction_group_filters`.
 */
class IndexedFilter(
    @JvmField val tag: String?,
    @JvmField val filterIndex: Int
)
