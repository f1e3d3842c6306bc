package app.notifications

import api.SourceLookup
import app.json.ApiException
import kotlinx.coroutines.CoroutineScope

/** Sends the settings that [viewModel] holds for its signed-in user and reports the outcome. */
class SaveSettingsTask(private val viewModel: NotificationsListViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p: CoroutineScope) {
        val settings = viewModel.settingsState.value ?: return
        try {
            viewModel.remoteSource.feedApi.updateNotificationSettings(
                viewModel.authManager.authUser!!.id,
                SourceLookup.defaultSource.apiSlug,
                settings
            )
            viewModel.messages.send(null)
        } catch (e: Throwable) {
            // Only ApiException messages reach the screen; other failures, such as a missing user,
            // are only printed.
            if (e is ApiException) viewModel.messages.send(e.toast)
            e.printStackTrace()
        }
    }
}
