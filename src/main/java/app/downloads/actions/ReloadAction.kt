/*
 * Serves as the confirmation callback for the remove dialogs. It runs toastResultJob on the IO
 * dispatcher under the view model's loading state.
 */
package app.downloads.actions

import kotlinx.coroutines.Dispatchers
import ui.base.BaseViewModel.Companion.launchWithLoadingState

class ReloadAction(
    private val fragment: SearchFragment,
    private val reset: Int
) : Function0<Unit> {
    override fun invoke() {
        // reset 0 passes 1 to the job; any other value passes 2.
        when (reset) {
            0 -> {
                val viewModel = fragment.viewModel
                launchWithLoadingState(viewModel, Dispatchers.IO) { toastResultJob(viewModel, 1) }
            }
            else -> {
                val viewModel = fragment.viewModel
                launchWithLoadingState(viewModel, Dispatchers.IO) { toastResultJob(viewModel, 2) }
            }
        }
    }
}
