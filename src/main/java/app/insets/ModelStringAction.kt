/*
 * Callback that, when the user is logged in, runs AddToIgnoreList for the stored userId with the
 * given mode, which may be null, under the view model's loading state.
 */
package app.insets

import kotlinx.coroutines.Dispatchers.Default
import ui.base.BaseViewModel.Companion.launchWithLoading

class ModelStringAction(
    private val fragment: UserProfileFragment2,
    private val userId: Long) : kotlin.jvm.functions.Function1<String?, Unit> {
    override fun invoke(mode: String?) {
        with(fragment.viewModel) {
            if (authManager.isLoggedIn()) {
                launchWithLoading(this, isLoading, Default) { AddToIgnoreList(this@with, userId, mode).run() }
            }
        }
    }
}
