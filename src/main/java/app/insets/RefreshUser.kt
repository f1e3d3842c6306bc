/*
 * Reloads a profile by replacing the user state with a fresh fetch, then starts separate
 * coroutines for stats and, for another logged-in viewer, for friendship and ignore status. Those
 * background jobs handle their own failures, because the outer catch covers only the profile fetch
 * and the launches.
 */
package app.insets

import api.SourceLookup
import app.coroutines.launchIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import ui.base.BaseViewModel

class RefreshUser(
    private val viewModel: UserProfileViewModel,
) {
    suspend fun run() {
        try {
            val userId = viewModel.user.id
            // Replaces the whole value, so a null result clears the profile and skips both
            // follow-up jobs.
            viewModel.userState.value =
                viewModel.source.feedApi.getUserProfile(userId, SourceLookup.defaultSource.apiSlug)
            viewModel.userState.value?.also { userState ->
                viewModel.launchIn(Dispatchers.Default) {
                    // Runs independently of run(), which returns without waiting for the stats to
                    // arrive.
                    viewModel.statsState.value = viewModel.source.feedApi.getUserStats(
                        SourceLookup.defaultSource.apiSlug,
                        userId,
                        userState.points!!
                    )
                }
            }
            when {
                // Friendship data is fetched only when someone is logged in and viewing another
                // user's loaded profile.
                viewModel.authManager.isLoggedIn()
                        && !viewModel.isCurrentUser
                        && viewModel.userState.value != null
                    -> BaseViewModel.launchWithLoading(viewModel, viewModel.isLoading, Dispatchers.Default) {
                    try {
                        val friendship1 = viewModel.source.feedApi.getFriendship(
                            userId,
                            SourceLookup.defaultSource.apiSlug
                        )
                        val ignore = viewModel.source.feedApi.getIgnore(
                            userId,
                            SourceLookup.defaultSource.apiSlug
                        )
                        // Both results are merged in one update, so observers never see one
                        // without the other.
                        viewModel.userState.update {
                            val copy = it?.copy()
                            copy?.friendship = friendship1
                            copy?.ignore = ignore
                            copy
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
