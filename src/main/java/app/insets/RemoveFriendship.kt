/*
 * Sends the caller's relation type to the friendship endpoint and stores the returned friendship
 * on the profile state; API errors surface as a toast event.
 */
package app.insets

import api.SourceLookup
import app.json.ApiException
import kotlinx.coroutines.flow.update

class RemoveFriendship(
    private val viewModel: UserProfileViewModel,
    private val userId: Long,
    private val relationType: Int,
) {
    suspend fun run() {
        try {
            val friendship1 = viewModel.source.feedApi.updateFriendship(
                relationType,
                userId,
                SourceLookup.defaultSource.apiSlug
            )

            viewModel.userState.update {
                val copy = it?.copy()
                copy?.friendship = friendship1
                copy
            }
        } catch (e: Throwable) {
            // Only an ApiException carries a toast, but every failure is printed and leaves the
            // state unchanged.
            if (e is ApiException) {
                viewModel.events.send(e.toast)
            }
            e.printStackTrace()
        }
    }
}
