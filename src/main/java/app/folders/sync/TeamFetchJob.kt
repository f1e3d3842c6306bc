/*
 * Adds the view model's team to favourites under the default source with type "team", then passes
 * the result to onFavouriteChanged. Any failure is caught: ApiException toasts go to eventChannel,
 * and every failure's stack trace is printed.
 */
package app.folders.sync

import api.SourceLookup
import app.json.ApiException

class TeamFetchJob(private val viewModel: TeamViewModel) {

    suspend fun run() {
        var failure: Throwable? = null
        try {
            val repo = viewModel.remoteSource.readerApi
            val sourceId = SourceLookup.defaultSource.apiSlug
            val id = viewModel.team.id
            val cover = repo.addToFavorites(id, sourceId, "team")
            viewModel.onFavouriteChanged(cover)
        } catch (e: Throwable) {
            failure = e
        }
        if (failure == null) return
        if (failure is ApiException) {
            viewModel.eventChannel.send(failure.toast)
        }
        failure.printStackTrace()
    }
}
