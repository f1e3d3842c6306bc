/*
 * Builds the request for one tab's search, loads it, and sends the result on by kind. The request
 * is made of five parts in order. First comes the type's label with the URL-encoded query. Second
 * comes either the page number, or a flag that turns paging off for the MEDIA kind. Third come the
 * site ids: the chosen sourceType alone, or else each non-adult source type that the preferences
 * do not hide. Last comes the tab's extra text. A null response shows a single placeholder. MEDIA
 * results become sections, and other kinds fill entriesFlow.
 */
package app.ui.search

import api.SourceLookup
import java.net.URLEncoder
import ru.zenvavo.client.source.SourceType
import search.SearchPlaceholder
import search.ParentFragment
import search.SearchSection

internal suspend fun SearchViewModel.loadSearchPage(query: String, tab: SearchTab, isLocalQuery: Boolean) {
    val mediaApi = api.profileApi
    // The current source's site id goes in the request's site header.
    val baseUrl = SourceLookup.defaultSource.apiSlug
    // For example, the query "one piece" on page 2 with a fixed source gives
    // label?q=one+piece&page=2&site_id[]= followed by that source's slug.
    val url = buildString {
        // Each kind is searched at its API name ("manga" for titles of every source).
        append(tab.type.label + "?q=" + URLEncoder.encode(query, "UTF-8"))
        if (tab.type != MediaType.MEDIA) {
            append("&page=$page")
        } else {
            append("&disable_pagination=1")
        }
        val sourceType = sourceType
        if (sourceType != null) {
            append("&site_id[]=${sourceType.apiSlug}")
        } else {
            SourceType.values().forEach { type ->
                if (!type.adult) {
                    val slug = type.apiSlug
                    if (!preferences.isSourceHidden(slug)) {
                        append("&site_id[]=$slug")
                    }
                }
            }
        }
        val extra = tab.extra
        if (extra != null) {
            append("&$extra")
        }
    }
    val items = mediaApi.loadList(baseUrl, url, tab.type)
    if (items == null) {
        // No response.
        setResults(listOf(SearchPlaceholder()))
        loadingFlow.value = false
        return
    }
    when (tab.type) {
        MediaType.MEDIA -> {
            @Suppress("UNCHECKED_CAST")
            sectionsFlow.value = items.first as? List<SearchSection>
            sectionsFlow.value?.let { updateSections(it) }
            loadingFlow.value = false
        }
        else -> {
            // Add loaded entries.
            loadingFlow.value = items.second
            @Suppress("UNCHECKED_CAST")
            val data = items.first.filterIsInstance<ParentFragment>().ifEmpty { null }
            when {
                // When isLocalQuery is set and the page has rows, they are added after the current
                // entries. A page with no rows sets the entries to null, even when isLocalQuery is
                // set.
                isLocalQuery && data != null -> entriesFlow.value = entriesFlow.value?.plus(data)
                else -> entriesFlow.value = data
            }
            setResults(entriesFlow.value)
        }
    }
}
