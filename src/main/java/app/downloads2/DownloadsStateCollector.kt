/*
 * Collects a flow into a mode-2 FragmentFlowCollector tied to the downloads fragment.
 */
package app.downloads2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend fun CollectDownloadsStateFlow(
    scope: CoroutineScope,
    flow: Flow<Any?>,
    fragment: DownloadsFragment
) = flow.collect(FragmentFlowCollector(scope, fragment, 2))
