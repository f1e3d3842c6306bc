package app.catalog

import P6.d0_2
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun FolderFilterLifecycleJob(
    owner: LifecycleOwner,
    filterFlow: d0_2<*>,
    fragment: CatalogFragment
) {
    // Same lifecycle scoping, but mode 1 filters and appends rather than replacing the adapter
    // items.
    owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        filterFlow.collect(FolderListCollector(this, fragment, mode = 1))
    }
}
