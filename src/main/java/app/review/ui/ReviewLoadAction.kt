package app.review.ui

import kotlinx.coroutines.Dispatchers
import app.ui.extensions.router
import app.ui.extensions.showFragment
import app.viewmodel.launchIn

/**
 * Mode 0 runs after deletion and leaves the editor. Any other mode starts the deletion with mode 0
 * as its callback.
 */
class ReviewLoadAction(private val fragment: ReviewEditorFragment, private val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                val activity = fragment.requireActivity()
                // Requires a review id. This throws when none is set.
                val reviewId = fragment.viewModel.reviewId!!
                activity.showFragment("reviews", reviewId, 3)
                val fragments = fragment.parentFragmentManager.fragments
                val previous = fragments.getOrNull(fragments.size - 2)
                // Also leave the review screen when it lies directly below this one
                if (previous?.tag == "review_" + fragment.viewModel.reviewId) {
                    fragment.router.c()
                }
                fragment.router.c()
            }
            else -> {
                val viewModel = fragment.viewModel
                val onDeleted = ReviewLoadAction(fragment, 0)
                viewModel.launchIn(Dispatchers.Default) { viewModel.deleteReview(onDeleted) }
            }
        }
    }
}
