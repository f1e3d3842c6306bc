package app.catalog

import kotlinx.coroutines.flow.Flow
import androidx.fragment.app.c0_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun FolderListLifecycleJob(
    owner: c0_2,
    repo: Flow<*>,
    fragment: CatalogFragment
) {
    // Collection starts each time the owner reaches CREATED and is cancelled when it drops below.
    owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        repo.collect(FolderListCollector(this, fragment, mode = 0))
    }
}
