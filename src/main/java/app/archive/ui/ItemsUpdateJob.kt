/*
 * Collects a Flow into a kind 1 collector, so each emitted download updates its progress.
 */
package app.archive.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

suspend fun CoroutineScope.ItemsUpdateJob(flow: Flow<*>, owner: ArchiveOptionsFragment) {
    val collector = ItemsUpdateCollector(this, owner, 1)
    flow.collect(collector)
}
