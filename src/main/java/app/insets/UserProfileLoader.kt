/*
 * Sends an ignore request for the user with userId through the feed API. It stores the returned
 * flags in the view model's user state and reports the outcome as events.
 */
package app.insets

import api.SourceLookup
import app.ignore.IgnoreEvent
import app.json.ApiException
import kotlinx.coroutines.flow.update

class UserProfileLoader(
    private val viewModel: UserProfileViewModel,
    private val userId: Long,
) {
    suspend fun load() {
        try {
            val result = viewModel.source.feedApi
                .ignoreUser(userId, SourceLookup.defaultSource.apiSlug)

            // Store the new ignore flags on a copy of the current user
            viewModel.userState.update {
                // A null user stays null, and a user without an ignore object is copied unchanged.
                it?.copy()?.apply {
                    ignore?.let { ignore ->
                        ignore.status = null
                        ignore.isIgnored = result.first
                        ignore.isBlocked = result.second
                    }
                }
            }
            viewModel.events.send(IgnoreEvent(viewModel.user, viewModel.userState.value?.ignore))
            result.third?.let { viewModel.events.send(it) }
        } catch (e: Throwable) {
            // Only API errors reach the user as a toast event, and every failure is printed.
            if (e is ApiException) viewModel.events.send(e.toast)
            e.printStackTrace()
        }
    }
}
