package app.main

import kotlinx.coroutines.CoroutineScope

/** Ends the session of [viewModel]'s account and clears the signed-in user and stats it shows. */
class LogoutCoroutine(private val viewModel: MainViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.authManager.logout()
        viewModel.userState.value = null
        viewModel.pointState.value = null
    }
}
