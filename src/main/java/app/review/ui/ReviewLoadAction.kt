/*
 * Runs one of two editor actions chosen by `mode`. Mode 0 posts the review id back to the
 * "reviews" screen and exits the router once, or twice when the review's own screen lies just
 * below. Other modes start `loadReviewsSuspend` on `Dispatchers.Default`, passing a mode-0 action
 * for it to run.
 */
package app.review.ui

import kotlinx.coroutines.Dispatchers
import app.coroutines.launchIn
import app.extensions.FragmentExtensions
import app.navigation.router

class ReviewLoadAction(private val fragment: ReviewEditorFragment, private val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                val activity = fragment.requireActivity()
                // Requires `reviewId` to be set, or this throws.
                val reviewId = fragment.viewModel.reviewId!!
                FragmentExtensions.postResult(activity, "reviews", reviewId, 3)
                val fragments = fragment.parentFragmentManager.fragments
                val previous = fragments.getOrNull(fragments.size - 2)
                // Also leave the review screen when it lies directly below this one
                if (previous?.tag == "review_" + fragment.viewModel.reviewId) {
                    fragment.router().exit()
                }
                fragment.router().exit()
            }
            else -> {
                val viewModel = fragment.viewModel
                val onDeleted = ReviewLoadAction(fragment, 0)
                viewModel.launchIn(Dispatchers.Default) { viewModel.loadReviewsSuspend(onDeleted) }
            }
        }
    }
}
