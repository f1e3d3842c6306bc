package app.ui.helpers

import app.filter2.Filter
import app.runtime.buildQueryString
import app.runtime.findGroup
import app.runtime.populateFilters
import app.runtime.resetCheckedStates
import app.runtime.resetGroupChecks
import app.runtime.setFilterValue
import app.settings3.PendingLiveData
import catalog.model.TagGroupItem
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.client.model.media.Folder

/**
 * The catalog's filter coordinator, as the filter screens (FiltersFragment, FilterListFragment,
 * FilterResultsFragment) hold it; the catalog's view models (BaseSourceViewModel, CatalogPresenter)
 * implement it. Written from its callers: the filter groups from the database, the rows built from
 * them, the query they give, and the site they are for; the rest is app.runtime's filter helpers.
 */
interface ColorPickerDialog {
    /** The filter groups (FilterGroup) of the site, as the database's filters tables hold them. */
    fun groups(): MutableStateFlow<Any?>

    /** The rows the filter screens show (TagGroupItem, RangeItem, TitleItem, FilterItem). */
    fun items(): MutableStateFlow<Any?>

    /** The chosen filters as query parameters, each beginning with "&"; null with none chosen. */
    fun query(): PendingLiveData<String?>

    /** The site id the filters are for. */
    fun source(): String

    fun findGroup(tag: String): TagGroupItem? = findGroup(this, tag)

    fun reset() = resetCheckedStates(this)

    fun resetTag(tag: String) = resetGroupChecks(this, tag)

    fun onCheckboxClicked(filter: Filter, tag: String, state: Int): Boolean = setFilterValue(this, filter, tag, state)

    fun apply() = buildQueryString(this)

    fun updateFilters(sourceType: Int, folders: List<Folder>?) = populateFilters(this, folders, sourceType)
}
