/*
 * Saves a note on one ignore entry through the view model's feed API and writes the returned text
 * into the status of the first item with that ignore id. It then notifies, runs onNoteUpdated and
 * sends a success toast. Any failure skips the rest; only an ApiException becomes a message, and
 * every failure is printed.
 */
package app.ignore

import api.SourceLookup
import app.filter.ToastCreator
import app.json.ApiException
import ru.zenvavo.client.model.Toast

class IgnoreNoteSaver(
    private val viewModel: ItemsViewModel,
    private val id: Long,
    private val note: String,
    private val onNoteUpdated: () -> Unit
) {
    suspend fun run() {
        runCatching {
            val source = SourceLookup.defaultSource.apiSlug
            viewModel.remoteSource
                .feedApi
                .updateIgnoreComment(id, source, note)
                .let { savedNote: String? ->
                    viewModel.items.value
                        ?.firstOrNull { it.ignore.id == id }
                        ?.ignore
                        ?.status = savedNote
                }

            viewModel.notifyItemsChanged()
            onNoteUpdated()

            Toast(ToastCreator.typeOf("SUCCESS"), "Информация обновлена")
                .let { viewModel.messages.send(it) }
        }.exceptionOrNull()?.let { err ->
            if (err is ApiException) {
                viewModel.messages.send(err.toast)
            }
            err.printStackTrace()
        }
    }
}
