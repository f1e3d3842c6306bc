/*
 * While owner is at least CREATED, collects repo into a mode-0 FolderListCollector, which replaces
 * the adapter's items on each emission.
 */
package app.catalog

import kotlinx.coroutines.flow.Flow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun FolderListLifecycleJob(
    owner: LifecycleOwner,
    repo: Flow<*>,
    fragment: CatalogFragment
) {
    owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        repo.collect(FolderListCollector(this, fragment, mode = 0))
    }
}
