package app.catalog

import kotlinx.coroutines.flow.MutableStateFlow
import androidx.fragment.app.c0_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun FolderFilterLifecycleJob(
    owner: c0_2,
    filterFlow: MutableStateFlow<*>,
    fragment: CatalogFragment
) {
    // Same lifecycle scoping, but mode 1 filters and appends rather than replacing the adapter
    // items.
    owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        filterFlow.collect(FolderListCollector(this, fragment, mode = 1))
    }
}
