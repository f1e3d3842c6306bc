package app.review.ui

import ru.zenvavo.client.formatting.json.model.AttachmentData
import api.SourceLookup
import app.collection3.ReviewRemoteSource
import categories.ReviewCategories
import org.json.JSONObject
import app.json.ApiException
import java.util.ArrayList

internal suspend fun ReviewEditorViewModel.sendReviewSuspend(
    reviewText: String?,
    reviewAttributes: JSONObject,
    images: ArrayList<AttachmentData>,
    drafts: List<AttachmentData>
) {
    runCatching {
        // On success, the created review is delivered through uiEvents.
        uiEvents.send(
            (remoteSource.reviewRemote.value as ReviewRemoteSource).createReview(
                SourceLookup.defaultSource.id,
                reviewText!!,
                reviewType.key,
                ReviewCategories.nameOf(pageIndex),
                media.id,
                media.model,
                rating.key,
                reviewAttributes,
                images,
                drafts,
                isChecked,
                authManager.currentUser,
                reviewId
            )
        )
    }.onFailure {
        // Only ApiException reaches the user as a toast. Any other failure, including a null
        // reviewText, is only printed.
        if (it is ApiException) toastChannel.send(it.toast)
        it.printStackTrace()
    }
}
