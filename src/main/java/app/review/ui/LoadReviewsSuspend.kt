/*
 * Calls deleteMedia for the review under the "reviews" kind. The action runs on the main thread
 * only if that call returns without throwing.
 */
package app.review.ui

import app.json.ApiException
import api.SourceLookup
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ReviewEditorViewModel.loadReviewsSuspend(action: () -> Unit) {
    runCatching {
        remoteSource.readerApi
            .deleteMedia(reviewId!!, SourceLookup.defaultSource.apiSlug, "reviews")
        withContext(Dispatchers.Main) { action() }
    }.onFailure {
        // Cancellation is rethrown so the coroutine still stops.
        if (it is CancellationException) throw it
        if (it is ApiException) toastChannel.send(it.toast)
        it.printStackTrace()
    }
}
