/*
 * Zero-argument callback that launches a view-model task for userId according to the action code.
 * Code 0 runs UpdateFriendship, and any code other than 0 or 1 runs UserProfileLoader, both only
 * when logged in. Code 1 runs ClearFriendship without the login check.
 */
package app.insets

import kotlinx.coroutines.Dispatchers.Default
import ui.base.BaseViewModel.Companion.launchWithLoading

class UserActionRunnable(
	private val fragment: UserProfileFragment2,
	private val userId: Long,
	private val action: Int
	) : Function0<Unit> {
	override fun invoke() {
		when (action) {
			0 -> with(fragment.viewModel) {
				if (authManager.isLoggedIn()) {
					launchWithLoading(this, isLoading, Default) { UpdateFriendship(this@with, userId).run() }
				}
			}
			1 -> with(fragment.viewModel) {
				launchWithLoading(this, isLoading, Default) { ClearFriendship(this@with, userId).run() }
			}
			else -> {
				with(fragment.viewModel) {
					if (authManager.isLoggedIn()) {
						launchWithLoading(this, isLoading, Default) { UserProfileLoader(this@with, userId).load() }
					}
				}
			}
		}
	}
}
