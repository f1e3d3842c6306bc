/*
 * Removes the friendship with a user and, on success, resets the profile's friendship to a fresh
 * record with empty values.
 */
package app.insets

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import ru.zenvavo.client.model.user.Friendship

class ClearFriendship(
    private val viewModel: UserProfileViewModel,
    private val userId: Long,
) {
    suspend fun run() {
        try {
            viewModel.source.mediaApi.removeFriendship(userId)
            viewModel.userState.update {
                val copy = it?.copy()
                copy?.friendship = Friendship(null, null, false, false, false)
                copy
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine still stops; any other failure leaves the
            // state unchanged.
            if (e is CancellationException) throw e
            // Failures are silently ignored
        }
    }
}
