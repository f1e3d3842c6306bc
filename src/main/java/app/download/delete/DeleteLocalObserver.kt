/*
 * Collects the delete-local flow only while the owner's lifecycle is at least CREATED, cancelling
 * the collection below that state and starting it again when the state returns.
 */
package app.download.delete

import androidx.lifecycle.Lifecycle.State as LifecycleState
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import entry.MediaEntry
import kotlinx.coroutines.flow.Flow

suspend fun observeDeleteLocal(
    lifecycle: LifecycleOwner,
    state: Flow<MediaEntry?>,
    event: DeleteStorageSheet
): Unit {
    lifecycle.repeatOnLifecycle(LifecycleState.CREATED) {
        collectDeleteLocal(state, event)
    }
}
