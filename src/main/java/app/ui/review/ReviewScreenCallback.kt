package app.ui.review

// kind 0 handles the loading flag, the other kinds reload after a sort or filter change
class ReviewScreenCallback(
    private val fragment: ReviewsFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            // The flag is written only when false, so this ends refreshing but never starts it.
            0 -> if (!(p1 as Boolean)) {
                fragment.binding.swipeRefresh.isRefreshing = p1
            }
            1 -> fragment.reload()
            2 -> fragment.reload()
            else -> fragment.reload()
        }
    }

}
