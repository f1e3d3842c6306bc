package app.review.ui

import app.json.ApiException
import app.model.Evaluation
import api.SourceLookup
import categories.ReviewCategories
import ru.zenvavo.client.model.review.ExtendedReview
import enums.PersonTypeMapper
import kotlinx.coroutines.CancellationException

internal suspend fun ReviewEditorViewModel.applyReviewSuspend() {
    runCatching {
        val review: ExtendedReview =
            remoteSource.userApi.fetchReview(
                reviewId!!,
                SourceLookup.defaultSource.apiSlug
            )
        // An API error is shown as a toast. If any step throws, the fields already assigned keep their new
        // values and stateFlow is not updated.
        isChecked = review.disableComments
        // first() throws when no category matches.
        pageIndex = PersonTypeMapper.values(2).first { ReviewCategories.nameOf(it) == review.status.first }
        rating = Evaluation.values().first { it.key == review.evaluation.first }
        stateFlow.value = review
    }.onFailure {
        if (it is CancellationException) throw it
        if (it is ApiException) toastChannel.send(it.toast)
    }
}
