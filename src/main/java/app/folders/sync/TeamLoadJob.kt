/*
 * Fetches the full team by slug from the default source, stores it in teamState and selectedPages,
 * and selects the default source on the main dispatcher. It then signals reloadEvent and starts
 * the follow-up loads in order. If any step throws, the later steps are skipped and the error is
 * caught.
 */
package app.folders.sync

import api.SourceLookup
import app.json.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TeamLoadJob(private val viewModel: TeamViewModel) {

    suspend fun run() {
        var failure: Throwable? = null
        try {
            val api = viewModel.remoteSource.bookmarkApi
            val sourceId = SourceLookup.defaultSource.apiSlug
            val slugUrl = viewModel.team.slugUrl
            val fetchedTeam = api.getTeam(sourceId, slugUrl)
            viewModel.teamState.value = fetchedTeam
            viewModel.selectedPages = fetchedTeam.additionalInfo
            // selectDefaultSource sets LiveData, so it runs on the main dispatcher.
            val withContext = withContext(Dispatchers.Main) {
                viewModel.selectDefaultSource()
            }
            viewModel.reloadEvent.postValue(Unit)
            // The team-specific load runs only for a logged-in user.
            if (viewModel.authManager.isLoggedIn()) {
                viewModel.loadTeam()
            }
            // postValue lets this update run off the main thread. The spinner state is cleared
            // before the remaining loads start.
            viewModel.loadingState2.postValue(false)
            viewModel.loadMembers()
            viewModel.loadSources()
            viewModel.loadResults(false)
            viewModel.loadSubscribers(false)
        } catch (e: Throwable) {
            failure = e
        }
        if (failure == null) return
        // API errors are also forwarded to the UI as events
        if (failure is ApiException) {
            viewModel.eventChannel.send(failure.toast)
        }
        // Every caught failure, API or not, ends here after the optional toast.
        failure.printStackTrace()
    }
}
