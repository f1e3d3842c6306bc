/*
 * Sends a bulk read request for one tab, scoped by the current read filter, and only when the
 * server reports success clears the matching local tab lists and badge counts.
 */
package app.notifications2

import app.json.ApiException
import api.SourceLookup

class SetReadStateLambda(
    private val viewModel: NotificationsViewModel,
    private val initialTab: Int
) {
    suspend fun run() {
        try {
            val authorizedRemoteSource = viewModel.remoteSource.sessionApi
            val sourceId = SourceLookup.defaultSource.apiSlug
            // The tab's sourceId must be set, or the assertion throws and the error is only
            // printed.
            val tabKey = viewModel.tabs[initialTab].sourceId!!
            val readFilter = viewModel.readFilter
            // null marks every notification regardless of its read state
            val read: Boolean? = if (readFilter.value == ReadFilter.ALL) null else readFilter.value == ReadFilter.READ
            if (authorizedRemoteSource.markBulkRead(sourceId, tabKey, read)) {
                // Tab 0 clears every tab, zeroing all read filters' counts only under ALL; any
                // other tab is cleared alone and its count subtracted from the total.
                if (initialTab == 0) {
                    viewModel.clearAllCounts(viewModel.readFilter.value == ReadFilter.ALL)
                } else {
                    viewModel.resetTabCount(initialTab)
                }
            }
        }
        catch (th: Throwable) {
            if (th is ApiException) {
                viewModel.eventChannel.send(th.toast)
            }
            th.printStackTrace()
        }
    }
}
