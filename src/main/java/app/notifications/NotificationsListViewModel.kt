package app.notifications

import api.ApiClient
import api.SourceLookup
import app.core2.AppPreferences
import app.core2.SessionManager
import app.folders2.FolderCache
import app.json.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.client.model.Toast
import ui.base.BaseViewModel

/**
 * The notification settings screen's state: the signed-in user's settings as the API keeps them,
 * null until they are loaded; the screen's switches change them in place and SaveSettingsTask
 * sends them.
 */
class NotificationsListViewModel(
    val authManager: SessionManager,
    val storage: AppPreferences,
    val remoteSource: ApiClient,
    val dataCache: FolderCache,
) : BaseViewModel() {

    val settingsState = MutableStateFlow<NotificationSettings?>(null)

    /** What the screen tells: a failed request's message, or that the settings were saved (null). */
    val messages = Channel<Toast?>(Channel.BUFFERED)

    init {
        launchWithLoading(this, loadingState, Dispatchers.Default) {
            try {
                settingsState.value = remoteSource.feedApi.getNotificationSettings(
                    authManager.authUser!!.id,
                    SourceLookup.defaultSource.apiSlug
                )
            } catch (e: Throwable) {
                // Only ApiException messages reach the screen; other failures, such as a missing user,
                // are only printed.
                if (e is ApiException) messages.send(e.toast)
                e.printStackTrace()
            }
        }
    }
}
