/*
 * Sends the person in personState to the reader API's favourites and applies the reply; every
 * failure is printed, and API errors also send their toast to actionChannel.
 */
package app.favourite

import api.SourceLookup
import app.json.ApiException

suspend fun PersonDetailViewModel.loadFavourite() {
    try {
        remoteSource.readerApi.addToFavorites(
            personState.value!!.id,
            SourceLookup.defaultSource.apiSlug,
            personState.value!!.model
        )
            .also {
                applyFavouriteUpdate(it)
            }
    } catch (ex: Throwable) {
        if (ex is ApiException)
            actionChannel.send(ex.toast)
        ex.printStackTrace()
    }
}
