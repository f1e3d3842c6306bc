package app.folders.sync

import api.SourceLookup
import app.json.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TeamLoadJob(private val viewModel: TeamViewModel) {

    /**
     * Any failure skips the remaining steps and is never rethrown; the exception's stack trace is
     * always printed.
     */
    suspend fun run() {
        var failure: Throwable? = null
        try {
            val api = viewModel.remoteSource3.teamApi.value
            val sourceId = SourceLookup.getDefaultSource().siteId
            val slugUrl = viewModel.team.slugUrl
            val fetchedTeam = api.getTeam(sourceId, slugUrl)
            viewModel.teamState.post(fetchedTeam)
            viewModel.genreIds = fetchedTeam.genreIds
            // loadTeamDetails runs on the main dispatcher.
            val withContext = withContext(Dispatchers.Main) {
                viewModel.loadTeamDetails()
            }
            viewModel.reloadEvent.set(Unit)
            // The team is only loaded for an authorized user.
            if (viewModel.authManager2.isAuthorized()) {
                viewModel.loadTeam()
            }
            // Cleared after the team is posted and before the member, chapter, media and
            // subscriber loads.
            viewModel.loadingState2.set(false)
            viewModel.loadMembers()
            viewModel.loadChapters()
            viewModel.loadMedia(false)
            viewModel.loadSubscribers(false)
        } catch (e: Throwable) {
            failure = e
        }
        if (failure == null) return
        // API errors are also forwarded to the UI as events
        if (failure is ApiException) {
            viewModel.eventChannel.send(failure.details)
        }
        failure.printStackTrace()
    }
}
