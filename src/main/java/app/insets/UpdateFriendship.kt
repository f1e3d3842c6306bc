/*
 * Posts a friendship status change with a fixed relation type and copies the returned friendship
 * into the profile state; API errors become toast events.
 */
package app.insets

import api.SourceLookup
import app.json.ApiException
import kotlinx.coroutines.flow.update

class UpdateFriendship(
    private val viewModel: UserProfileViewModel,
    private val userId: Long,
) {
    private val relationType: Int = 1

    suspend fun run() {
        try {
            val friendship = viewModel.source.mediaApi.updateStatus(
                relationType,
                userId,
                SourceLookup.defaultSource.apiSlug
            )
            // A null profile stays null; otherwise a changed copy is emitted instead of mutating
            // the object already held.
            viewModel.userState.update {
                val copy = it?.copy()
                copy?.friendship = friendship
                copy
            }
        } catch (e: Throwable) {
            if (e is ApiException) {
                viewModel.events.send(e.toast)
            }
            e.printStackTrace()
        }
    }
}
