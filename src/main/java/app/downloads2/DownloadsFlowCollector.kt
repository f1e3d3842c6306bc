/*
 * Collects a flow into a mode-1 FragmentFlowCollector tied to the downloads fragment.
 */
package app.downloads2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend fun CollectDownloadsFlow(
    scope: CoroutineScope,
    flow: Flow<Any?>,
    fragment: DownloadsFragment
) = flow.collect(FragmentFlowCollector(scope, fragment, 1))
