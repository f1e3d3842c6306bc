package app.insets

import kotlinx.coroutines.Dispatchers.Default

class ModelStringAction(
    private val fragment: UserProfileFragment2,
    private val userId: Long) : kotlin.jvm.functions.Function1<String?, Unit> {
    /**
     * mode is passed through unchanged, null included. Nothing launches when authGuard.check()
     * fails.
     */
    override fun invoke(mode: String?) {
        with(fragment.viewModel) {
            if (authGuard.check()) {
                launchWithLoading(isLoading, Default, AddToIgnoreList(this, userId, mode, null))
            }
        }
    }
}
