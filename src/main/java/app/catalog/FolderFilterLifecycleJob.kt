/*
 * While owner is at least CREATED, collects the filter flow into a mode-1 FolderListCollector,
 * restarting each time the lifecycle re-enters CREATED.
 */
package app.catalog

import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun FolderFilterLifecycleJob(
    owner: LifecycleOwner,
    filterFlow: MutableStateFlow<*>,
    fragment: CatalogFragment
) {
    owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        filterFlow.collect(FolderListCollector(this, fragment, mode = 1))
    }
}
