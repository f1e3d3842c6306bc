// Moved out of AppUtils.kt: the catalog filter helpers, which no compiled code calls and which wait on the filter coordinator (ColorPickerDialog), outside the build.
package app.runtime

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import api.SourceLookup
import app.filter2.ChapterSortMode
import app.filter2.Filter
import app.filter2.FilterGroup
import app.filter2.FilterState
import app.filter2.InputFilter2
import app.ui.helpers.ColorPickerDialog
import catalog.model.CatalogItem
import catalog.model.FilterItem
import catalog.model.RangeItem
import catalog.model.TagGroupItem
import catalog.model.TitleItem
import ru.zenvavo.client.model.media.Folder


fun findGroup(filters: ColorPickerDialog, tag: String): TagGroupItem? {
    val items = filters.items().value as? List<*> ?: return null
    for (item in items) {
        val group = item as? TagGroupItem ?: continue
        // The first group with this tag wins.
        if (group.tag != tag) continue
        return group
    }
    return null
}

fun resetCheckedStates(filters: ColorPickerDialog) {
    val items = filters.items().value as? List<*> ?: return
    for (item in items) {
        if (item is TagGroupItem) {
            for (child in item.items) {
                // Resetting sets every state to 0 (unset) and clears both range bounds. The query
                // is not rebuilt here.
                child.state = 0
            }
        } else if (item is FilterItem) {
            item.state = 0
        } else if (item is RangeItem) {
            item.min = null
            item.max = null
        }
    }
}

fun resetGroupChecks(filters: ColorPickerDialog, tag: String) {
    val group: TagGroupItem = filters.findGroup(tag) ?: return
    val children: MutableList<FilterItem> = group.items ?: return
    for (child in children) {
        child.state = 0
    }
}

/**
 * Returns true only when the group exists and one of its options has this filter's value. Only the
 * first matching option is updated.
 */
fun setFilterValue(filters: ColorPickerDialog, filter: Filter, tag: String, value: Int): Boolean = (filters.findGroup(tag)?.items
    ?.find { it.option.value == filter.value() })
    ?.apply { state = value } != null

fun buildQueryString(filters: ColorPickerDialog) {
    val query = StringBuilder()
    val items: List<*> = filters.items().value as? List<*> ?: emptyList<Any>()

    for (item in items) {
        if (item is FilterItem) {
            val param: String? = buildFilterParam(item)
            if (param != null) query.append(param)
        } else when (item) {
            is TagGroupItem -> {
                val sb = StringBuilder()
                for (sub in item.items) {
                    val param: String? = buildFilterParam(sub)
                    if (param != null) sb.append(param)
                }
                val joined: String = sb.toString()
                val part = joined.ifEmpty { null }
                if (part != null) query.append(part)
            }
            is RangeItem -> {
                val sb = StringBuilder()
                val min = item.min
                val filter = item.filter
                if (min != null) {
                    sb.append("${filter.key}_min=${min}")
                    // The "&" separator goes between min and max only when both are set. For
                    // example, year 2000 to 2010 gives "&year_min=2000&year_max=2010".
                    if (item.max != null) sb.append("&")
                }
                val max = item.max
                if (max != null) {
                    sb.append("${filter.key}_max=${max}")
                }
                val joined: String = sb.toString()
                val part = if (joined.isNotEmpty()) "&$joined" else null
                if (part != null) query.append(part)
            }
        }
    }
    val finalQuery: String = query.toString()
    // Because every part begins with "&", the result starts with "&". An empty query is published
    // as null.
    filters.query().f(finalQuery.ifEmpty { null })
}

fun populateFilters(filters: ColorPickerDialog, options: List<Folder>?, sourceType: Int) {
    val itemsFlow = filters.items()

    @Suppress("UNCHECKED_CAST")
    val groups: List<FilterGroup>? = filters.groups().value as? List<FilterGroup>

    val groupedFilters = groups?.groupBy { it.type }

    val catalogItems = buildList<CatalogItem> {
        // LIST mode - tag groups
        groupedFilters?.get(ChapterSortMode.LIST)?.forEach { group ->
            add(TagGroupItem(group.key, group.title, group.options.map { FilterItem(it, group.key) }))
        }

        // Range filters
        val amountLabel = if (sourceType == 3) "эпизодов" else "глав"
        add(RangeItem(InputFilter2("Количество $amountLabel", "chap_count", null, null, ChapterSortMode.AMOUNT)))
        add(RangeItem(InputFilter2("Год релиза", "year", null, null, ChapterSortMode.YEAR)))
        // Only the rating range has bounds, 0 to 10. The other ranges are open.
        add(RangeItem(InputFilter2("Оценка", "rating", 0f, 10f, ChapterSortMode.AMOUNT)))
        add(RangeItem(InputFilter2("Количество оценок", "rate", null, null, ChapterSortMode.AMOUNT)))

        // SECTION mode - section groups
        groupedFilters?.get(ChapterSortMode.SECTION)?.forEach { group ->
            if (group.options.isNotEmpty()) {
                // A section with no options gets no title, so empty headers never appear.
                add(TitleItem(group.title, null))
                addAll(group.options.map { FilterItem(it, group.key) })
            }
        }

        // Other
        val isNovel = SourceLookup.typeOf(filters.source()) == 3
        add(TitleItem("Другое", null))
        if (!isNovel) {
            add(FilterItem(FilterState("Нет перевода уже 3 месяца", "1", includeOnly = false), "long_no_translation", isToggle = true))
        }
        add(FilterItem(FilterState("Лицензирован", "", includeOnly = true), "licensed", isToggle = true))
        if (!isNovel) {
            add(FilterItem(FilterState("Можно приобрести", "", includeOnly = false), "can_purchase", isToggle = true, parentKey = "licensed"))
        }

        // Bookmarks
        options?.let {
            if (it.isNotEmpty()) {
                add(TitleItem("Мои списки", "bookmarks"))
                addAll(it.map { folder ->
                    FilterItem(FilterState(folder.name, folder.id.toString(), includeOnly = true), "bookmarks")
                })
            }
        }
    }
    itemsFlow.value = catalogItems.ifEmpty { null }
}

fun setFolders(filters: ColorPickerDialog, folders: List<Folder>?) = filters.updateFilters(SourceLookup.typeOf(filters.source()), folders)

fun appendBookmarkFolders(filters: ColorPickerDialog, options: ArrayList<Folder>) {
    val value = filters.items().value
    // If items were never built, the whole list is built including these folders.
    if (value == null) {
        setFolders(filters, options)
    } else {
        // The existing list is kept and only the bookmark FilterItems are replaced. New ones go at
        // the end. The "Мои списки" TitleItem is left where it was, and none is added if it was
        // absent.
        val merged = ArrayList(value)
        val bookmarkItems = options.map { FilterItem(FilterState(it.name, it.id.toString(), includeOnly = true), "bookmarks") }
        merged.removeAll { it is FilterItem && it.key == "bookmarks" }
        merged.addAll(bookmarkItems)
        filters.items().value = merged
    }
}

fun buildFilterParam(item: FilterItem): String? {
    // State 0 means unset and produces no parameter. An item with a null or empty key is also
    // skipped.
    if (item.state == 0) return null
    val key = item.key
    if (key.isNullOrEmpty()) return null
    // Every parameter starts with "&", so callers can concatenate parameters directly. For
    // example, key "genres" with value "5" gives "&genres[]=5" for state 1 and
    // "&genres_exclude[]=5" for any other non-zero state. Toggles give "&key=1" or "&key=0".
    return "&" + if (item.isToggle) {
        key.plus(if (item.state == 1) "=1" else "=0")
    } else {
        key.plus(if (item.state == 1) "[]=" else "_exclude[]=") + item.option.value
    }
}

