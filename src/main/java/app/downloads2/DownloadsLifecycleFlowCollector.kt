/*
 * Runs the mode-1 flow collection inside repeatOnLifecycle, so it is cancelled when the owner
 * drops below CREATED and starts again at CREATED.
 */
package app.downloads2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal suspend fun CollectDownloadsFlowWithLifecycle(
    owner: LifecycleOwner,
    flow: Flow<Any?>,
    fragment: DownloadsFragment
) = owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
    CollectDownloadsFlow(this, flow, fragment)
}
