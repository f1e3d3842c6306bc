package app.download.delete

import androidx.lifecycle.Lifecycle.State as LifecycleState
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun observeDeleteLocal(
    lifecycle: LifecycleOwner,
    state: Flow<DeleteLocalActionEvent>,
    event: DeleteStorageSheet
): Unit {
    // Collection starts at CREATED and is cancelled when the state drops below it. It restarts on
    // re-entry and returns once destroyed.
    lifecycle.repeatOnLifecycle(LifecycleState.CREATED) {
        collectDeleteLocal(state, event)
    }
}
