package app.notifications2

/**
 * Loads the badge counts, then calls [NotificationsViewModel.updatePageCount] with 0.
 */
internal suspend fun refreshCoroutine(viewModel: NotificationsViewModel) {
    viewModel.loadBadgeCounts()
    // The page count is updated only after the badge counts finish loading.
    viewModel.updatePageCount(0)
}
