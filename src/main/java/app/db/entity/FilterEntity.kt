package app.db.entity

/**
 * One catalogue filter, a row of `filters`; [tag] names its group.
 */
class FilterEntity(
    @JvmField val filterIndex: Int,
    @JvmField val title: String?,
    @JvmField val filterId: String?,
    @JvmField val siteIds: Array<Int?>,
    @JvmField val desc: String?,
    @JvmField val threeState: Boolean,
    @JvmField val tag: String?
)
