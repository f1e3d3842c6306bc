/*
 * Collects the state flow into a FeedEventCollector built with 1; this ends only by cancellation.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun CoroutineScope.collectChapters(
    sharedFlow: MutableStateFlow<*>,
    viewModel: MediaListFragment,
) {
    sharedFlow.collect(FeedEventCollector(this, viewModel, 1))
}
