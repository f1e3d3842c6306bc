package app.main

import kotlinx.coroutines.CoroutineScope

/**
 * The sign-out of [viewModel]'s account, run by ErrorToastJob: the session's token is revoked on the
 * API, then the session ends (a failed call shows an error toast and keeps it). The main screen
 * clears the user it shows when the session's user goes (MainFlowHandler 3).
 */
class LogoutCoroutine(private val viewModel: MainViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = ErrorToastJob(viewModel)
}
