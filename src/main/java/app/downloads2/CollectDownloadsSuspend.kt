/*
 * Collects any flow into a FragmentFlowCollector built from this scope, the fragment and 0.
 */
package app.downloads2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend fun CoroutineScope.collectDownloads(flow: Flow<*>, fragment: DownloadsFragment) {
	flow.collect(FragmentFlowCollector(this,fragment,0))
}
