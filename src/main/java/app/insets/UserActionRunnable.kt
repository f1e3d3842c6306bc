package app.insets

import kotlinx.coroutines.Dispatchers.Default

class UserActionRunnable(
	private val fragment: UserProfileFragment2,
	private val userId: Long,
	private val action: Int
	) : Function0<Unit> {
	override fun invoke() {
		// Action 0 updates, 1 clears the friendship, and any other value reloads the profile. Only
		// action 1 launches without authGuard.check(). All run on Default and toggle isLoading.
		when (action) {
			0 -> with(fragment.viewModel) {
				if (authGuard.check()) {
					launchWithLoading(isLoading, Default, UpdateFriendship(this, userId, null))
				}
			}
			1 -> with(fragment.viewModel) {
				launchWithLoading(isLoading, Default, ClearFriendship(this, userId, null))
			}
			else -> {
				with(fragment.viewModel) {
					if (authGuard.check()) {
						launchWithLoading(isLoading, Default, UserProfileLoader(this, userId, null))
					}
				}
			}
		}
	}
}
