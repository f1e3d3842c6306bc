package app.insets

import api.SourceLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update

class RefreshUser(
    private val viewModel: UserProfileViewModel,
) {
    suspend fun run() {
        try {
            val userId = viewModel.user.id
            // A null profile here skips both follow-up loads below.
            viewModel.userState.value =
                viewModel.source.userRepository.getUserProfile(userId, SourceLookup.getDefaultSource().sourceId)
            viewModel.userState.value?.also { userState ->
                viewModel.launchIn(dispatcher = Dispatchers.Default) {
                    viewModel.statsState.value = viewModel.source.userRepository.getUserStats(
                        SourceLookup.getDefaultSource().sourceId,
                        userId,
                        userState.points
                    )
                }
            }
            when {
                // Friendship and ignore are fetched only for an authorized viewer opening another
                // user's profile.
                viewModel.authManager.isAuthorized
                        && !viewModel.isCurrentUser
                        && viewModel.userState.value != null
                    -> viewModel.launchWithLoading(viewModel.isLoading, dispatcher = Dispatchers.Default) {
                    // If either request fails, neither value is applied.
                    try {
                        val friendship1 = viewModel.source.userRepository.getFriendship(
                            userId,
                            SourceLookup.getDefaultSource().sourceId
                        )
                        val ignore = viewModel.source.userRepository.getIgnore(
                            userId,
                            SourceLookup.getDefaultSource().sourceId
                        )
                        // Both values are applied to the latest state in one update.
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
