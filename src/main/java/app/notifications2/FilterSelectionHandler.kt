/*
 * Callback whose index picks the action: 0 only reloads all tabs, while any other index first
 * recomputes the current page's count, then reloads and refreshes the badges from the latest
 * counts.
 */
package app.notifications2


class FilterSelectionHandler(private val owner: NotificationsFragment2, private val index: Int) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (index) {
            0 -> {
                owner.viewModel.reloadAll()
            }
            else -> {
                owner.viewModel.updatePageCount(owner.binding.pager.currentItem)
                owner.viewModel.reloadAll()
                owner.updateBadges(owner.viewModel.badgeCounts.value)
            }
        }
    }
}
