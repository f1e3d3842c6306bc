/*
 * Collects folder lists while the owner is at least CREATED, cancelling below that state and
 * restarting collection when it is reached again.
 */
package app.folders

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.client.model.media.Folder

suspend fun repeatOnLifecycleCollectSuspend(lifecycleOwner: LifecycleOwner, flow: Flow<List<Folder>?>, fragment: BookmarksFragment2) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        collectFolderStateSuspend(flow, fragment)
    }
}
