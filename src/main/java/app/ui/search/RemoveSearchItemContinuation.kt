package app.ui.search

import ru.zenvavo.client.model.media.Media

/** Removes the media from the search history and reloads the history. */
internal suspend fun SearchViewModel.removeSearchItem(media: Media) {
    // Deletes by id only. The other fields of the media are ignored.
    searchRepository.searchDao().delete(media.id)
    refreshHistory(true)
}
