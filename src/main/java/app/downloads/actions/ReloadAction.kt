package app.downloads.actions

import kotlinx.coroutines.Dispatchers

class ReloadAction(
    private val fragment: SearchFragment,
    private val reset: Int
) : Function0<Unit> {
    override fun invoke() {
        // Reset 0 runs ToastResultJob with 1; any other value uses 2, both on the IO dispatcher.
        when (reset) {
            0 -> {
                val viewModel = fragment.viewModel
                viewModel.launchWithLoadingState(context = Dispatchers.IO, block = ToastResultJob(viewModel, 1, null))
            }
            else -> {
                val viewModel = fragment.viewModel
                viewModel.launchWithLoadingState(context = Dispatchers.IO, block = ToastResultJob(viewModel, 2, null))
            }
        }
    }
}
