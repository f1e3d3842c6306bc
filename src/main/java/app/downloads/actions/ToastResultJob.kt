/*
 * Sends a bulk status update and forwards its result to events; when that result has type 4,
 * section 2 is cleared to placeholders.
 */
package app.downloads.actions

import api.SourceLookup

internal suspend fun toastResultJob(viewModel: CollectionViewModel, friendId: Int) {
    viewModel.api.mediaApi
        .bulkUpdateStatus(SourceLookup.defaultSource.apiSlug, friendId)
        .also { viewModel.events.send(it) }
        .takeIf { it.type == 4 }
        ?.let {
            viewModel.sections()[2]?.itemsState?.value = null
            viewModel.sections()[2]?.listState?.value = viewModel.placeholderItems(false)
        }
}
