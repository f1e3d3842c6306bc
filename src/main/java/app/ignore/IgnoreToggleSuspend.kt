/*
 * Sends an ignore toggle for the entry with the given ignore id: the response's first two values
 * set the item's ignored and blocked flags, and its third, when present, is sent as a message. The
 * matching item is sent on updatedItems and then dropped from the list.
 */
package app.ignore

import api.SourceLookup
import app.json.ApiException

class IgnoreToggleSuspend(
    private val viewModel: ItemsViewModel,
    private val id: Long
) {
    suspend fun run() {
        runCatching {
            val source = SourceLookup.defaultSource.apiSlug
            val response = viewModel.remoteSource.feedApi.ignoreUser(id, source)
            val state = viewModel.items.value
            val index = state?.indexOfFirst { item ->
                item.ignore.id == id
            }

            if (index != null && index != -1) {
                val item = viewModel.items.value?.getOrNull(index)
                if (item != null) {
                    item.ignore.apply {
                        // With its id cleared, the sent item no longer matches lookups by this
                        // ignore id.
                        this.id = null
                        isIgnored = response.first
                        isBlocked = response.second
                    }
                    viewModel.updatedItems.send(item)
                }
                val list = viewModel.items.value
                if (list is ArrayList) {
                    list.removeAt(index)
                }
            }

            // An emptied list becomes null: removing the only item leaves size zero, and then the
            // fragment's onEvent can neither add nor remove items.
            viewModel.items.also {
                val list = it.value
                if (list != null && list.isEmpty())
                    it.value = null
            }
            viewModel.notifyItemsChanged()
            val message = response.third
            if (message != null) {
                viewModel.messages.send(message)
            }
        }.exceptionOrNull()?.let { e ->
            if (e is ApiException) {
                viewModel.messages.send(e.toast)
            }
            e.printStackTrace()
        }
    }
}
