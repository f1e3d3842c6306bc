package app.notifications2

import app.coroutines.launchIn
import kotlinx.coroutines.Dispatchers

/**
 * Runs a confirmed notifications action for the selected tab: [actionType] 0 marks
 * the tab as read, any other value runs the set-read-state request.
 */
class MarkPageAction(
    private val fragment: NotificationsFragment2,
    private val actionType: Int
) : () -> Unit {

    override fun invoke() {
        when (actionType) {
            0 -> {
                // Mark read.
                val viewModel = fragment.viewModel
                // The tab is read at confirmation time, so the request targets the tab shown when
                // the user confirmed.
                val currentItem = fragment.requireBinding().pager.currentItem
                viewModel.launchIn(Dispatchers.IO) { markReadCoroutine(viewModel, currentItem) }
            }
            else -> {
                // Set read state.
                val viewModel = fragment.viewModel
                val currentItem = fragment.requireBinding().pager.currentItem
                // Same as above: the position is captured before the background work starts.
                viewModel.launchIn(Dispatchers.IO) { SetReadStateLambda(viewModel, currentItem).run() }
            }
        }
    }
}
