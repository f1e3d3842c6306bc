/*
 * Runs a CacheRepository block, built from the given flow, reference and view model, while the
 * owner is at least CREATED, suspending until the owner is destroyed.
 */
package app.comments4

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend fun LifecycleOwner.repeatWhileCreated(
    flow: kotlinx.coroutines.flow.Flow<*>,
    uri: kotlin.jvm.internal.Ref.ObjectRef<*>,
    liveData: DownloadViewModel
) {
    repeatOnLifecycle(
        Lifecycle.State.CREATED,
        CacheRepository(flow, null, uri, liveData)
    )
}
