package app.ui.search

import app.api.ServerConfig
import app.util.toPath
import ru.zenvavo.client.source.SourceType
import search.SearchPlaceholder
import search.SearchResult
import search.SearchSection

/**
 * Builds the request path, fetches, and publishes results by tab type.
 */
internal suspend fun SearchViewModel.loadSearchPage(query: String, tab: SearchTab, isLocalQuery: Boolean) {
    val mediaApi = api.searchApi()
    val baseUrl = ServerConfig.current.baseUrl
    // Example: a non-media tab labelled "users", query "cat", page 2, one visible slug "x", no
    // extra gives "users?q=cat&page=2&site_id[]=x".
    val url = buildString {
        append(
            (if (tab.type == TabType.MEDIA) toPath(ServerConfig.current.mediaPath)
            else tab.type.label) + "?q=" + query
        )
        // Media comes in one unpaged response. Other tabs send the current page.
        if (tab.type != TabType.MEDIA) {
            append("&page=$page")
        } else {
            append("&disable_pagination=1")
        }
        // A fixed source sends only its slug. Otherwise every non-adult, non-hidden source is
        // sent. If all are hidden, no site_id is sent.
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
    val items = mediaApi.search(baseUrl, url, tab.type)
    if (items == null) {
        // No response.
        setResults(listOf(SearchPlaceholder()))
        loadingFlow.value = false
        return
    }
    when (tab.type) {
        TabType.MEDIA -> {
            @Suppress("UNCHECKED_CAST")
            sectionsFlow.value = items.first as? List<SearchSection>
            sectionsFlow.value?.let { updateSections(it) }
            loadingFlow.value = false
        }
        else -> {
            // Add loaded entries.
            loadingFlow.value = items.second
            @Suppress("UNCHECKED_CAST")
            val data = (items.first as Iterable<SearchResult>).mapNotNull { it.toEntry() }.ifEmpty { null }
            when {
                // A local query appends to existing entries. If entries are null, null?.plus stays
                // null. Any other case replaces them, with null on an empty page.
                isLocalQuery && data != null -> entriesFlow.value = entriesFlow.value?.plus(data)
                else -> entriesFlow.value = data
            }
            publishResults(entriesFlow.value)
        }
    }
}
