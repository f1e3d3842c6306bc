package app.downloads.actions

import kotlinx.coroutines.Dispatchers

class LaunchAction(
    private val fragment: SearchFragment,
    private val id: Long,
    private val type: Int
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        // Any type above 2 removes the favourite; every branch runs on the IO dispatcher under the
        // loading state.
        when (type) {
            0 -> {
                val viewModel = fragment.viewModel
                viewModel.launchWithLoadingState(Dispatchers.IO) { viewModel.addFavouriteSource(id) }
            }
            1 -> {
                val viewModel = fragment.viewModel
                viewModel.launchWithLoadingState(Dispatchers.IO) { viewModel.sourceIgnore(id) }
            }
            2 -> {
                val viewModel = fragment.viewModel
                viewModel.launchWithLoadingState(Dispatchers.IO) { viewModel.getFavouriteSource(id) }
            }
            else -> {
                val viewModel = fragment.viewModel
                viewModel.launchWithLoadingState(Dispatchers.IO) { viewModel.removeFavouriteSource(id) }
            }
        }
    }
}
