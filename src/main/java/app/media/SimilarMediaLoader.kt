/*
 * Loads the media's similar section, sorts it and publishes it to scope2; a null response keeps
 * the old list.
 */
package app.media

import app.sort.SortComparator

suspend fun MediaDetailsViewModel.loadSimilarMedia() {
    val response = remoteSource.profileApi.loadSection(media.slugUrl, media.model, "similar")
    if (response != null) {
        scope2.value = response.sortedWith(SortComparator(16))
    }
}
