/*
 * Handles taps on a review's controls; the action code fixed at construction picks the effect:
 * like, dislike, the author's profile, or a media preview. Votes run through the fragment's view
 * model, and navigation goes through the fragment's router.
 */
package app.comment

import android.view.View
import app.ui.dispatch.CaseDispatcher
import app.navigation.router
import app.fragment.UserFragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import kotlinx.coroutines.Dispatchers
import ru.zenvavo.client.model.review.ExtendedReview

class ReviewClickListener(
    private val action: Int,
    private val fragment: CommentFragment,
    private val review: ExtendedReview,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val viewModel = fragment.viewModel
                val onVoted = { fragment.onReviewLiked(review) }
                // launchWithState runs like on Dispatchers.IO under likeState; like receives
                // onVoted, which reports this review to fragment.onReviewLiked.
                viewModel.launchWithState(viewModel.likeState, Dispatchers.IO) { viewModel.like(onVoted) }
            }
            1 -> {
                val viewModel = fragment.viewModel
                val onVoted = { fragment.onReviewDisliked(review) }
                // Same flow as the like branch, but with dislikeState, dislike and
                // onReviewDisliked.
                viewModel.launchWithState(viewModel.dislikeState, Dispatchers.IO) { viewModel.dislike(onVoted) }
            }
            2 -> {
                val router = fragment.router()
                val user = review.user
                // The screen key is built from the user id, e.g. id 42 gives "profile_42".
                router.navigateTo(FragmentScreen("profile_${user.id}", false, UserFragmentFactory(user, 2)))
            }
            else -> {
                val router = fragment.router()
                val media = review.media
                // Every action code other than 0, 1 and 2 lands here, keyed by the media
                // timestamp.
                router.navigateTo(FragmentScreen("preview_${media.timestamp}", false, CaseDispatcher(media, 16, null)))
            }
        }
    }
}
