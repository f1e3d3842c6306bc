/*
 * Sends a friendship status update, then moves the matching user out of cached section 2, and into
 * section 1 when the new status is 1, republishing each changed section.
 */
package app.downloads.actions

import app.json.ApiException
import api.SourceLookup

internal suspend fun friendshipUpdateJob(viewModel: CollectionViewModel, friendId: Long, targetSection: Int) {
    try {
        viewModel.api.mediaApi.updateStatus(targetSection, friendId, SourceLookup.defaultSource.apiSlug)
        viewModel.sections()[2]?.itemsState?.value?.let { items ->
            val item = items.indexOfFirst { it.userId == friendId }.let(items::getOrNull)
            // Nothing local changes when section 2 has no matching user.
            if (item != null) {
                if (items is ArrayList) items.removeAt(items.indexOfFirst { it.userId == friendId })
                viewModel.sections()[2]?.publishItems()
                // При статусе 1 переносим пользователя в раздел 1
                if (targetSection == 1) {
                    // If section 1 holds no list the item is not added, but section 1 is still
                    // republished.
                    viewModel.sections()[1]?.itemsState?.value?.let {
                        item.friendStatus = 1
                        item.checked = true
                        if (it is ArrayList) it.add(item)
                    }
                    viewModel.sections()[1]?.publishItems()
                }
            }
        }
    } catch (throwable: Throwable) {
        if (throwable is ApiException) viewModel.events.send(throwable.toast)
        throwable.printStackTrace()
    }
}
