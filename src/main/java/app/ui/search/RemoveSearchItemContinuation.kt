package app.ui.search

import ru.zenvavo.client.model.media.Media

/** Removes the media from the search history and reloads the history. */
internal suspend fun SearchViewModel.removeSearchItem(media: Media) {
    // Deletes by the row's hashId (the media's status, its slug's hash) only. The other fields
    // of the media are ignored.
    searchRepository.searchDao().delete(media.status)
    refreshHistory(true)
}
