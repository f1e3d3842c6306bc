package app.ui.review

import databinding.FragmentReviewsBinding

// kind 0 handles the loading flag, the other kinds reload after a sort or filter change
class ReviewScreenCallback(
    private val fragment: ReviewsFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            // The flag is written only when false, so this ends refreshing but never starts it.
            0 -> if (!(p1 as Boolean)) {
                (fragment.viewBinding!! as FragmentReviewsBinding).refreshLayout.isRefreshing = p1
            }
            1 -> fragment.reloadReviews()
            2 -> fragment.reloadReviews()
            else -> fragment.reloadReviews()
        }
    }

}
