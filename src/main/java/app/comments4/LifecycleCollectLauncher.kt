/*
 * Collects the chapter flow into a ReaderFlowCollector while the owner is at least CREATED,
 * starting again each time it re-enters that state.
 */
package app.comments4

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.reader.flow.ReaderFlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.client.model.media.manga.Chapter

internal class LifecycleCollectLauncher(
    private val owner: LifecycleOwner,
    private val flow: MutableStateFlow<List<Chapter>?>,
    private val media: MediaDetails,
    private val fragment: TitleFragment,
) {
    private val minState = Lifecycle.State.CREATED

    /**
     * Suspends until the owner's lifecycle is destroyed.
     */
    suspend fun launch() {
        owner.repeatOnLifecycle(this.minState) {
            flow.collect(
                ReaderFlowCollector(this, media, fragment, 13)
            )
        }
    }
}
