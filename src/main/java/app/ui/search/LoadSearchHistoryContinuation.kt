package app.ui.search

import ru.zenvavo.client.model.media.Media
import search.MarginItem as SearchEntryFactory
import search.ParentFragment as SearchEntry
import search.SearchMediaItem

/** Shows the saved search history as the results. */
internal suspend fun SearchViewModel.loadSearchHistory(isLocalQuery: Boolean) {
    // A null result leaves the current results unchanged.
    val items = searchRepository.searchDao().getAll() ?: return
    if (items.isNotEmpty()) {
        // SearchEntryFactory (the row with the button that clears the history) is always the
        // first entry, ahead of the history rows.
        val data = arrayListOf<SearchEntry>(SearchEntryFactory)
        data.addAll(items.map {
            val media = Media(
                type = it.type,
                name = it.name,
                imageUrl = it.imageUrl,
                slugUrl = it.slugUrl,
                model = it.model,
                rating = it.rating,
                sourceId = it.source,
                timestamp = it.updateTime,
            )
            SearchMediaItem(media = media, year = it.year, status = it.status, favorite = true)
        })
        setResults(data)
    } else if (isLocalQuery) {
        setResults(null)
    }
}
