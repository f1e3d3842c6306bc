/*
 * Collects a StateFlow into a collector of kind 0, so every emitted list replaces the adapter
 * items.
 */
package app.archive.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

suspend fun CoroutineScope.ItemsCollectJob(flow: StateFlow<*>, owner: ArchiveOptionsFragment) {
    // The collect call never returns normally, because a StateFlow never completes.
    val collector = ItemsUpdateCollector(this, owner, 0)
    flow.collect(collector)
}
