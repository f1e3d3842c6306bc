package app.db.entity

/**
 * One filter group, a row of `filters_groups`, keyed by [tag].
 */
class FilterGroupEntity(
    @JvmField val writeTime: Long,
    @JvmField val tag: String,
    @JvmField val title: String?,
    @JvmField val type: String?
)
