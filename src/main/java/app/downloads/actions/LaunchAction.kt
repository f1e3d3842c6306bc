package app.downloads.actions

import kotlinx.coroutines.Dispatchers
import ui.base.BaseViewModel.Companion.launchWithLoadingState

class LaunchAction(
    private val fragment: SearchFragment,
    private val id: Long,
    private val type: Int
) : Function0<Unit> {
    override fun invoke() {
        // Type 0 removes a friend, 1 accepts a request, 2 takes a sent one back and any other sends
        // one; every branch runs on the IO dispatcher under the loading state.
        when (type) {
            0 -> {
                val viewModel = fragment.viewModel
                launchWithLoadingState(viewModel, Dispatchers.IO) { removeFriendJob(viewModel, id) }
            }
            1 -> {
                val viewModel = fragment.viewModel
                launchWithLoadingState(viewModel, Dispatchers.IO) { friendshipUpdateJob(viewModel, id, 1) }
            }
            2 -> {
                val viewModel = fragment.viewModel
                launchWithLoadingState(viewModel, Dispatchers.IO) { viewModel.cancelRequest(id) }
            }
            else -> {
                val viewModel = fragment.viewModel
                launchWithLoadingState(viewModel, Dispatchers.IO) { viewModel.sendRequest(id) }
            }
        }
    }
}
