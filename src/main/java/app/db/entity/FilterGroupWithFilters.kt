package app.db.entity

import app.filter2.ChapterSortMode
import app.filter2.FilterGroup
import app.filter2.FilterState

/**
 * A row of `filters_groups` with the filters linked to it through `junction_group_filters`.
 */
class FilterGroupWithFilters {
    lateinit var group: FilterGroupEntity
    var filters: List<FilterEntity> = emptyList()

    /**
     * The catalog group these rows were stored from: each filter row becomes a FilterState again,
     * and a missing or unknown type reads as LIST.
     */
    fun toFilterGroup(): FilterGroup = FilterGroup(
        group.title.orEmpty(),
        group.tag,
        filters.map { FilterState(it.title.orEmpty(), it.filterId.orEmpty(), it.siteIds.filterNotNull().toTypedArray(), it.desc, it.threeState) },
        ChapterSortMode.values().firstOrNull { it.name == group.type } ?: ChapterSortMode.LIST
    )
}
