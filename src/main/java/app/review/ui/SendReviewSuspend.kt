/*
 * Submits a review built from the view model's state and sends the API's reply to uiEvents. That
 * state covers the type key, the category name for pageIndex, the media, the rating, the comment
 * switch, the author and the review id.
 */
package app.review.ui

import ru.zenvavo.client.formatting.json.model.AttachmentData
import api.SourceLookup
import categories.ReviewCategories
import org.json.JSONObject
import app.json.ApiException
import java.util.ArrayList
import ru.zenvavo.client.model.StringPair

internal suspend fun ReviewEditorViewModel.sendReviewSuspend(
    reviewText: String?,
    reviewAttributes: JSONObject,
    images: ArrayList<AttachmentData>,
    drafts: List<StringPair>
) {
    runCatching {
        uiEvents.send(
            remoteSource.userApi.createReview(
                SourceLookup.defaultSource.apiSlug,
                reviewText!!,
                reviewType.key,
                ReviewCategories.nameOf(pageIndex),
                media.timestamp,
                media.model,
                rating.key,
                reviewAttributes,
                images,
                drafts,
                isChecked,
                authManager.authUser,
                reviewId
            )
        )
    }.onFailure {
        // Only an ApiException shows a toast. Any other failure is only printed, including the
        // error thrown when reviewText is null.
        if (it is ApiException) toastChannel.send(it.toast)
        it.printStackTrace()
    }
}
