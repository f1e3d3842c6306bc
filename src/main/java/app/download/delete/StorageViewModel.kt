/*
 * Loads the media entry for the "slug" argument from the repository's local source on
 * Dispatchers.Default and publishes it through state. Observers see null until the load completes.
 */
package app.download.delete

import androidx.lifecycle.SavedStateHandle
import app.library.MediaChapterRepository
import entry.MediaEntry
import app.storage.StorageDirectories
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import ui.base.BaseViewModel

class StorageViewModel(
    savedStateHandle: SavedStateHandle,
    val mediaRepository: MediaChapterRepository,
    val storageManager: StorageDirectories
) : BaseViewModel() {

    /**
     * The non-null assertion throws at construction if the "slug" argument is missing.
     */
    val slug: String = savedStateHandle.get<String>("slug")!!

    val state = MutableStateFlow<MediaEntry?>(null)

    private var scope: Job? = null

    init {
        val job = scope
        if (job == null || !job.isActive) {
            scope = launchWithLoadingState(this, Dispatchers.Default) {
                state.value = mediaRepository.localSource.loadChaptersForMedia(slug)
            }
        }
    }
}
