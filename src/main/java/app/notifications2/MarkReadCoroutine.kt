package app.notifications2

import api.SourceLookup
import app.json.ApiException

/**
 * Marks the notifications of the tab at [selectPosition] as read on the server.
 * Errors are printed; API errors are also sent to the event channel.
 */
internal suspend fun markReadCoroutine(
    viewModel: NotificationsViewModel,
    selectPosition: Int
) {
    try {
        // Counts reset only when the server reports success and the unread filter is active. A
        // missing sourceId throws and is caught below.
        if (viewModel.remoteSource.sessionApi.markBulkRead(
                siteId = SourceLookup.defaultSource.apiSlug,
                type = viewModel.tabs[selectPosition].sourceId!!,
                read = null
            ) && viewModel.readFilter.value == ReadFilter.UNREAD) {
            // Reset badge count depending on position.
            if (selectPosition == 0) {
                // Tab 0 clears every count; other tabs reset only their own.
                viewModel.clearAllCounts(false)
            } else {
                viewModel.resetTabCount(selectPosition)
            }
        }
    } catch (error: Throwable) {
        // Only API errors reach the user as a toast.
        if (error is ApiException) {
            viewModel.eventChannel.send(error.toast)
        }

        error.printStackTrace()
    }
}
