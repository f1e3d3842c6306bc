/*
 * Collects the shared flow into a FeedEventCollector built with 0; collecting never completes
 * normally.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.collectComments(
    sharedFlow: kotlinx.coroutines.flow.SharedFlow<*>,
    viewModel: MediaListFragment,
) {
    sharedFlow.collect(FeedEventCollector(this, viewModel, 0))
}
