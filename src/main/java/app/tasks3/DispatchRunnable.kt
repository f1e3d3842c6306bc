package app.tasks3

import android.view.View
import app.ui.binding.DetailHeaderBinding
import app.ignore.IgnoreListFragment
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import ru.zenvavo.ui.main.update.UpdateDownloadWorker
import ru.zenvavo.ui.main.update.UpdatingActivity

// Runs one of several small deferred actions, selected by kind, on the given target.
class DispatchRunnable(@JvmField val kind: Int, @JvmField val target: Any) : Runnable {

    /**
     * The kind picks the branch and fixes the type target must have. A mismatch throws
     * ClassCastException. A kind with no case here throws IllegalStateException.
     */
    override fun run() {
        when (kind) {
            // kinds 0-10, 12-14, 16, 18-21 and the else branch (FavouriteFragment): in DispatchRunnablePending.kt until their screens compile
            // Each arrow is shown only while the container can still scroll that way. Positive
            // direction is right, negative is left.
            11 -> {
                val holder = target as DetailHeaderBinding
                holder.secondaryButton.setVisibility(if (holder.list.canScrollHorizontally(1)) View.VISIBLE else View.GONE)
                holder.primaryButton.setVisibility(if (holder.list.canScrollHorizontally(-1)) View.VISIBLE else View.GONE)
            }
            15 -> {
                val ignoreFragment = target as IgnoreListFragment
                ignoreFragment.itemDecoration.resetSpanIndexCache()
            }
            17 -> {
                // get() blocks this thread until the query has run on WorkManager's serial executor.
                val activity = target as UpdatingActivity
                val workManager = WorkManager.getInstance(activity)
                val worksList = workManager.getWorkInfosForUniqueWork("UpdateDownloadWorker").get()
                // Counts the running works. The overflow check throws if the count wraps
                // negative.
                var counter = 0
                for (e in worksList) {
                    if (e.state == WorkInfo.State.RUNNING) {
                        counter++
                        if (counter < 0) {
                            throw ArithmeticException("Count overflow has happened.")
                        }
                    }
                }
                // Enqueues the download as unique work unless exactly one such work was counted.
                if (counter != 1) {
                    val request = OneTimeWorkRequest.Builder(UpdateDownloadWorker::class.java).build()
                    val updatingActivity = WorkManager.getInstance(activity)
                    updatingActivity.enqueueUniqueWork("UpdateDownloadWorker", ExistingWorkPolicy.KEEP, request)
                }
            }
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
