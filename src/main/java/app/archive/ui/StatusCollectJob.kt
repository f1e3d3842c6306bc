/*
 * Collects a Flow into a kind 2 collector, which reaches the download state branch.
 */
package app.archive.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

suspend fun CoroutineScope.StatusCollectJob(flow: Flow<*>, owner: ArchiveOptionsFragment) {
    val collector = ItemsUpdateCollector(this, owner, 2)
    flow.collect(collector)
}
