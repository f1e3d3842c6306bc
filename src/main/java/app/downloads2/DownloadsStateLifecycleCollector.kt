/*
 * Lifecycle-bound form of the mode-2 collection: repeatOnLifecycle starts it at CREATED, cancels
 * it below CREATED and starts a fresh collection on return.
 */
package app.downloads2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal suspend fun CollectDownloadsStateFlowWithLifecycle(
    owner: LifecycleOwner,
    flow: Flow<Any?>,
    fragment: DownloadsFragment
) = owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
    CollectDownloadsStateFlow(this, flow, fragment)
}
