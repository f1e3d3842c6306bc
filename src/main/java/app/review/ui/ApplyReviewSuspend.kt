package app.review.ui

import app.collection3.ReviewRemoteSource
import app.ui.review.ReviewRating
import api.SourceLookup
import categories.ReviewCategories
import ru.zenvavo.client.model.review.ExtendedReview
import mapping.PersonTypeMapper

internal suspend fun ReviewEditorViewModel.applyReviewSuspend() {
    runCatching {
        val review: ExtendedReview =
            (remoteSource.reviewRemote.value as ReviewRemoteSource).fetchReview(
                reviewId!!,
                SourceLookup.defaultSource.id
            )
        // There is no onFailure. If any step throws, the fields already assigned keep their new
        // values and stateFlow is not updated.
        isChecked = review.spoiler
        // first() throws when no category matches.
        pageIndex = PersonTypeMapper.values(2).first { ReviewCategories.nameOf(it) == review.category.key }
        rating = ReviewRating.values().first { it.key == review.platform.key }
        stateFlow.value = review
    }
}
