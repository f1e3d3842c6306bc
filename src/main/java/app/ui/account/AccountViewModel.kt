package app.ui.account

import api.ApiClient
import api.SourceLookup
import app.core2.AppUpdateChecker
import app.core2.SessionManager
import app.json.ApiException
import app.filter.ToastCreator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import ui.account.OAuthInfo
import ui.base.BaseViewModel

/**
 * The account settings screen's state: the signed-in user's settings (email, confirmation, linked
 * services) loaded through [apiProvider]'s user API once the network is up, the toasts it sends
 * through [events], and the one password/email request that may run at a time ([currentJob]).
 */
class AccountViewModel(
    val apiProvider: ApiClient,
    val appUpdateChecker: AppUpdateChecker,
    val session: SessionManager,
) : BaseViewModel() {

    /** Toasts and other one-off events for the screen. */
    val events = Channel<Any>(Channel.BUFFERED)

    /** The loaded settings; null until they arrive. */
    val state = MutableStateFlow<OAuthInfo?>(null)

    /** The password or email request now running, if any. */
    var currentJob: Job? = null

    init {
        launchWithLoadingState(this, Dispatchers.Default) {
            // Waits for a connection rather than failing at once when the screen opens offline.
            appUpdateChecker.networkState.first { it.isConnected }
            try {
                val user = session.authUser ?: throw ApiException(ToastCreator.makeError("Войдите в аккаунт"))
                state.value = apiProvider.feedApi.getUserSettings(user.id, SourceLookup.defaultSource.apiSlug)
            } catch (e: ApiException) {
                events.send(e.toast)
            } catch (e: Exception) {
                events.send(ToastCreator.makeError("Произошла ошибка."))
                e.printStackTrace()
            }
        }
    }
}
