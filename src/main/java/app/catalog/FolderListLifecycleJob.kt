package app.catalog

import P6.P_2
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun FolderListLifecycleJob(
    owner: LifecycleOwner,
    repo: P_2<*>,
    fragment: CatalogFragment
) {
    // Collection starts each time the owner reaches CREATED and is cancelled when it drops below.
    owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        repo.collect(FolderListCollector(this, fragment, mode = 0))
    }
}
