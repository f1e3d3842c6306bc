/*
 * Refreshes the ongoing notification from the state's counts and percentage; the progress argument
 * only gates the update, and NaN also passes the negated check.
 */
package app.download.work

suspend fun DownloadQueueManager.updateProgress(progress: Float) {
    if (!(progress < 0.0f)) {
        val downloaded = state.completedCount.toFloat().toInt().toString()
        val total = state.chapterCount.toFloat().toInt().toString()
        val percent = state.progress

        // Nothing is shown while the builder is null.
        with(notifier) {
            builder?.apply {
                setProgress(100, percent, false)
                setContentText(
                    "$percent% ~ $downloaded из $total"
                )
                setOngoing(true)
                showNotification()
            }
        }
    }
}
