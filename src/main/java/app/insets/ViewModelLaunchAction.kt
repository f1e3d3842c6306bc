package app.insets

import ui.base.BaseViewModel.Companion.launchWithLoading
import kotlinx.coroutines.Dispatchers

/**
 * Launches a background action on the fragment's view model if the user is authorized.
 */
class ViewModelLaunchAction(
    val viewModel: UserProfileFragment2,
    val timestamp: Long,
    val mode: Int,
) : Function0<Unit> {

    override fun invoke() {
        val vm = viewModel.viewModel
        // When not authorized, nothing is launched and no error is reported.
        if (vm.authManager.isLoggedIn()) {
            // vm.isLoading is handed to launchWithLoading together with the action.
            launchWithLoading(vm, vm.isLoading, Dispatchers.Default) {
                vm.performAction(timestamp, mode)
            }
        }
    }
}
